// Stand-in for IC2's IEnergyEmitter: an energy tile that may send EU to a neighbouring acceptor.
package ic2.api.energy.tile;

import net.minecraft.util.EnumFacing;

public interface IEnergyEmitter extends IEnergyTile {

    boolean emitsEnergyTo(IEnergyAcceptor receiver, EnumFacing side);
}
