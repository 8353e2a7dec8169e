// Stand-in for Modular Machinery's IEnergyHandler: an energy store the machine reads and sets directly.
package hellfirepvp.modularmachinery.common.util;

public interface IEnergyHandler {

    long getCurrentEnergy();

    void setCurrentEnergy(long energy);

    long getMaxEnergy();

    default long getRemainingCapacity() {
        return getMaxEnergy() - getCurrentEnergy();
    }
}
