// Stand-in for Forge 1.12.2's DimensionManager: the server's loaded worlds by dimension id, set by
// the server as it creates and unloads them.
package net.minecraftforge.common;

import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Nullable;

import net.minecraft.world.WorldServer;

public class DimensionManager {

    private static final Map<Integer, WorldServer> WORLDS = new TreeMap<>();

    /** The loaded world of the dimension, or null. */
    @Nullable
    public static WorldServer getWorld(int id) {
        return WORLDS.get(id);
    }

    /** The loaded worlds, by ascending dimension id. */
    public static WorldServer[] getWorlds() {
        return WORLDS.values().toArray(new WorldServer[0]);
    }

    /** Server side: the world now loaded for the dimension; null unloads it. */
    public static void setWorld(int id, @Nullable WorldServer world) {
        if (world == null) {
            WORLDS.remove(id);
        } else {
            WORLDS.put(id, world);
        }
    }
}
