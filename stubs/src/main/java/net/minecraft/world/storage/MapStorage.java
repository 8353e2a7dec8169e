// Stand-in for Minecraft 1.12.2's MapStorage: creates, keeps and hands back one WorldSavedData per
// name; saved data is loaded through its String constructor and func_76184_a, as Minecraft reads
// data/<name>.dat, and dirty data is written back by func_75744_a.
package net.minecraft.world.storage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.NBTTagCompound;

public class MapStorage {

    @Nullable
    private final SaveHandler saveHandler;
    private final Map<String, WorldSavedData> loadedDataMap = new HashMap<>();
    private final List<WorldSavedData> loadedDataList = new ArrayList<>();

    /** A storage over the save's data files; with null (a client world) it keeps data in memory only. */
    public MapStorage(@Nullable SaveHandler saveHandler) {
        this.saveHandler = saveHandler;
    }

    /** getOrLoadData: the loaded data of the name, else the saved one read back, else null. */
    @Nullable
    public WorldSavedData func_75742_a(Class<? extends WorldSavedData> clazz, String dataIdentifier) {
        WorldSavedData data = loadedDataMap.get(dataIdentifier);
        if (data != null || saveHandler == null) {
            return data;
        }
        NBTTagCompound file = saveHandler.readData(dataIdentifier);
        if (file == null) {
            return null;
        }
        try {
            // A class without a String constructor throws here. Minecraft's catches and logs the
            // error, and the call returns null.
            data = clazz.getConstructor(String.class).newInstance(dataIdentifier);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Failed to instantiate " + clazz, e);
        }
        data.func_76184_a(file.func_74775_l("data"));
        loadedDataMap.put(dataIdentifier, data);
        loadedDataList.add(data);
        return data;
    }

    /** setData */
    public void func_75745_a(String dataIdentifier, WorldSavedData data) {
        WorldSavedData previous = loadedDataMap.put(dataIdentifier, data);
        if (previous != null) {
            loadedDataList.remove(previous);
        }
        loadedDataList.add(data);
    }

    /** saveAllData: writes each dirty data as {"data": its NBT} and marks it clean. */
    public void func_75744_a() {
        if (saveHandler == null) {
            return;
        }
        for (WorldSavedData data : loadedDataList) {
            if (data.func_76188_b()) {
                NBTTagCompound file = new NBTTagCompound();
                file.func_74782_a("data", data.func_189551_b(new NBTTagCompound()));
                saveHandler.writeData(data.field_76190_i, file);
                data.func_76186_a(false);
            }
        }
    }
}
