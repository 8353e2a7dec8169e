// Stand-in for IC2's IEnergySink: an acceptor the energy net feeds EU into.
package ic2.api.energy.tile;

import net.minecraft.util.EnumFacing;

public interface IEnergySink extends IEnergyAcceptor {

    /** The EU the sink wants at the moment. */
    double getDemandedEnergy();

    int getSinkTier();

    /** Hands EU to the sink; returns the EU it did not take. */
    double injectEnergy(EnumFacing directionFrom, double amount, double voltage);
}
