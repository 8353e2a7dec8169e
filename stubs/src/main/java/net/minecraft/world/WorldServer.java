// Stand-in for Minecraft 1.12.2's WorldServer: a server world of one dimension; as in Forge it
// registers itself with DimensionManager, and every dimension shares the overworld's MapStorage.
package net.minecraft.world;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.storage.MapStorage;
import net.minecraftforge.common.DimensionManager;

public class WorldServer extends World {

    private final MinecraftServer server;

    public WorldServer(MinecraftServer server, int dimension) {
        super(new WorldProvider(dimension), false);
        this.server = server;
        WorldServer overworld = dimension == 0 ? null : server.func_71218_a(0);
        this.field_72988_C = overworld != null ? overworld.func_175693_T() : new MapStorage(server.getSaveHandler());
        DimensionManager.setWorld(dimension, this);
    }

    @Override
    public MinecraftServer func_73046_m() {
        return server;
    }
}
