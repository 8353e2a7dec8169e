// Stand-in for Modular Machinery's TileEnergyHatch: an energy input or output hatch holding up to its
// capacity, offered to the machine as an energy hatch component over its own energy store.
package hellfirepvp.modularmachinery.common.tiles.base;

import hellfirepvp.modularmachinery.common.machine.IOType;
import hellfirepvp.modularmachinery.common.machine.MachineComponent;
import hellfirepvp.modularmachinery.common.util.IEnergyHandler;
import hellfirepvp.modularmachinery.common.util.IEnergyHandlerAsync;

import net.minecraft.nbt.NBTTagCompound;

public class TileEnergyHatch extends TileEntityRestrictedTick implements MachineComponentTile, IEnergyHandlerAsync {

    private final long capacity;
    private long energy = 0;
    private final MachineComponent.EnergyHatch component;

    public TileEnergyHatch(IOType ioType, long capacity) {
        this.capacity = capacity;
        this.component = new MachineComponent.EnergyHatch(ioType) {
            @Override
            public IEnergyHandler getContainerProvider() {
                return TileEnergyHatch.this;
            }
        };
    }

    @Override
    public MachineComponent<?> provideComponent() {
        return component;
    }

    @Override
    public void doRestrictedTick() {
        // The machine moves the energy; the hatch itself has nothing to do on a tick.
    }

    @Override
    public long getCurrentEnergy() {
        return energy;
    }

    @Override
    public void setCurrentEnergy(long energy) {
        this.energy = Math.max(0, Math.min(energy, capacity));
        markChunkDirty();
    }

    @Override
    public long getMaxEnergy() {
        return capacity;
    }

    @Override
    public boolean extractEnergy(long amount) {
        if (amount <= 0 || amount > energy) {
            return false;
        }
        setCurrentEnergy(energy - amount);
        return true;
    }

    @Override
    public boolean receiveEnergy(long amount) {
        if (amount <= 0 || amount > getRemainingCapacity()) {
            return false;
        }
        setCurrentEnergy(energy + amount);
        return true;
    }

    @Override
    public void readCustomNBT(NBTTagCompound compound) {
        super.readCustomNBT(compound);
        this.energy = Math.max(0, Math.min(compound.func_74763_f("energy"), capacity));
    }

    @Override
    public void writeCustomNBT(NBTTagCompound compound) {
        super.writeCustomNBT(compound);
        compound.func_74772_a("energy", energy);
    }
}
