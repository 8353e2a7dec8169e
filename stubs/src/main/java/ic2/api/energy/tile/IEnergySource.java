// Stand-in for IC2's IEnergySource: an emitter the energy net draws EU from.
package ic2.api.energy.tile;

public interface IEnergySource extends IEnergyEmitter {

    /** The EU the source can give at the moment. */
    double getOfferedEnergy();

    /** Takes EU that the net moved out of the source. */
    void drawEnergy(double amount);

    int getSourceTier();
}
