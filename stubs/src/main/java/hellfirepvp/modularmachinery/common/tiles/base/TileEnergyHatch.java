// Stand-in for Modular Machinery's TileEnergyHatch: an energy input or output hatch holding up to its
// capacity, offered to the machine as an energy hatch component over its own energy store, and to its
// neighbours as Forge Energy (an input hatch takes it in, an output hatch gives it out).
package hellfirepvp.modularmachinery.common.tiles.base;

import hellfirepvp.modularmachinery.common.machine.IOType;
import hellfirepvp.modularmachinery.common.machine.MachineComponent;
import hellfirepvp.modularmachinery.common.util.IEnergyHandler;
import hellfirepvp.modularmachinery.common.util.IEnergyHandlerAsync;

import javax.annotation.Nullable;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.energy.CapabilityEnergy;
import net.minecraftforge.energy.IEnergyStorage;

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
    public boolean hasCapability(Capability<?> capability, @Nullable EnumFacing facing) {
        return capability == CapabilityEnergy.ENERGY || super.hasCapability(capability, facing);
    }

    @Override
    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T getCapability(Capability<T> capability, @Nullable EnumFacing facing) {
        return capability == CapabilityEnergy.ENERGY ? (T) forgeEnergy : super.getCapability(capability, facing);
    }

    /** The hatch's store as Forge Energy, in its own direction only. */
    private final IEnergyStorage forgeEnergy = new IEnergyStorage() {
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            int accepted = canReceive() ? (int) Math.max(0, Math.min(maxReceive, getRemainingCapacity())) : 0;
            if (!simulate && accepted > 0) {
                setCurrentEnergy(energy + accepted);
            }
            return accepted;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            int taken = canExtract() ? (int) Math.max(0, Math.min(maxExtract, energy)) : 0;
            if (!simulate && taken > 0) {
                setCurrentEnergy(energy - taken);
            }
            return taken;
        }

        @Override
        public int getEnergyStored() {
            return (int) Math.min(energy, Integer.MAX_VALUE);
        }

        @Override
        public int getMaxEnergyStored() {
            return (int) Math.min(capacity, Integer.MAX_VALUE);
        }

        @Override
        public boolean canExtract() {
            return component.getIOType() == IOType.OUTPUT;
        }

        @Override
        public boolean canReceive() {
            return component.getIOType() == IOType.INPUT;
        }
    };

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
