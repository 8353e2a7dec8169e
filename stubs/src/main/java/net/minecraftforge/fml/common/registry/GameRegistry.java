// Stand-in for Forge 1.12.2's GameRegistry: keeps the tile entity classes by their registry name.
package net.minecraftforge.fml.common.registry;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;

public class GameRegistry {

    private static final Map<ResourceLocation, Class<? extends TileEntity>> TILE_ENTITIES = new LinkedHashMap<>();

    public static void registerTileEntity(Class<? extends TileEntity> tileEntityClass, ResourceLocation key) {
        TILE_ENTITIES.put(key, tileEntityClass);
    }

    /** The tile class registered under the name, or null. */
    @Nullable
    public static Class<? extends TileEntity> getTileEntityClass(ResourceLocation key) {
        return TILE_ENTITIES.get(key);
    }
}
