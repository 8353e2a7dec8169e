// Stand-in for Minecraft 1.12.2's WorldSavedData: named data kept in a MapStorage, saved through NBT
// when marked dirty.
package net.minecraft.world.storage;

import net.minecraft.nbt.NBTTagCompound;

public abstract class WorldSavedData {

    /** mapName */
    public final String field_76190_i;
    private boolean dirty;

    public WorldSavedData(String name) {
        this.field_76190_i = name;
    }

    /** readFromNBT */
    public abstract void func_76184_a(NBTTagCompound nbt);

    /** writeToNBT */
    public abstract NBTTagCompound func_189551_b(NBTTagCompound compound);

    /** markDirty */
    public void func_76185_a() {
        func_76186_a(true);
    }

    /** setDirty */
    public void func_76186_a(boolean isDirty) {
        this.dirty = isDirty;
    }

    /** isDirty */
    public boolean func_76188_b() {
        return dirty;
    }
}
