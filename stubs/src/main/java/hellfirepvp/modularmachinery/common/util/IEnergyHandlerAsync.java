// Stand-in for Modular Machinery CE's IEnergyHandlerAsync: an energy store that moves energy in whole
// requests, which either succeed completely or not at all.
package hellfirepvp.modularmachinery.common.util;

public interface IEnergyHandlerAsync extends IEnergyHandler {

    /** Takes exactly {@code energy} out; false (and nothing taken) when that much is not there. */
    boolean extractEnergy(long energy);

    /** Puts exactly {@code energy} in; false (and nothing added) when there is no room for it. */
    boolean receiveEnergy(long energy);
}
