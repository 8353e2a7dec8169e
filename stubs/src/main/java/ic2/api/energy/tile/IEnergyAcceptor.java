// Stand-in for IC2's IEnergyAcceptor: an energy tile that may take EU from a neighbouring emitter.
package ic2.api.energy.tile;

import net.minecraft.util.EnumFacing;

public interface IEnergyAcceptor extends IEnergyTile {

    boolean acceptsEnergyFrom(IEnergyEmitter emitter, EnumFacing side);
}
