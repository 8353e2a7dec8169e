// Stand-in for Modular Machinery's TileEntityRestrictedTick (with its base TileEntitySynchronized): a
// ticking tile whose tick runs doRestrictedTick, with custom NBT hooks for saving and net NBT hooks
// for what the client is sent.
package hellfirepvp.modularmachinery.common.tiles.base;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ITickable;

public abstract class TileEntityRestrictedTick extends TileEntity implements ITickable {

    @Override
    public final void func_73660_a() {
        // This stub runs doRestrictedTick on every call, unlike Modular Machinery, which skips a
        // second call in one world tick.
        doRestrictedTick();
    }

    public abstract void doRestrictedTick();

    @Override
    public final void func_145839_a(NBTTagCompound compound) {
        super.func_145839_a(compound);
        readCustomNBT(compound);
    }

    @Override
    public final NBTTagCompound func_189515_b(NBTTagCompound compound) {
        NBTTagCompound written = super.func_189515_b(compound);
        writeCustomNBT(written);
        return written;
    }

    /** Reads what {@link #writeCustomNBT} saved. */
    public void readCustomNBT(NBTTagCompound compound) {
    }

    /** Saves the tile's own state with the world. */
    public void writeCustomNBT(NBTTagCompound compound) {
    }

    /** Reads, on the client, what {@link #writeNetNBT} sent. */
    public void readNetNBT(NBTTagCompound compound) {
    }

    /** Writes what the client is sent on a sync. */
    public void writeNetNBT(NBTTagCompound compound) {
    }

    /**
     * Syncs the tile to the client: the net NBT is written, copied as a packet would carry it, and
     * read back by the client's view of the tile (in the stand-in world, the same tile object).
     */
    public void markForUpdateSync() {
        NBTTagCompound sent = new NBTTagCompound();
        writeNetNBT(sent);
        readNetNBT(sent.func_74737_b());
    }

    /** Marks the chunk holding this tile as needing to be saved. */
    public void markChunkDirty() {
        func_70296_d();
    }
}
