// Stand-in for Minecraft 1.12.2's SaveHandler: the save folder's data/<name>.dat files, kept in
// memory as NBT for the length of the run, so a server can be stopped and loaded again.
package net.minecraft.world.storage;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.NBTTagCompound;

public class SaveHandler {

    private final Map<String, NBTTagCompound> dataFiles = new HashMap<>();

    /** A copy of the saved data file of the name, or null when it was never saved. */
    @Nullable
    public synchronized NBTTagCompound readData(String name) {
        NBTTagCompound file = dataFiles.get(name);
        return file == null ? null : file.func_74737_b();
    }

    /** Saves a copy of the data file of the name. */
    public synchronized void writeData(String name, NBTTagCompound file) {
        dataFiles.put(name, file.func_74737_b());
    }
}
