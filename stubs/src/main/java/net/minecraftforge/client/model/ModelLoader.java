// Stand-in for Forge 1.12.2's ModelLoader: keeps the model bound to each item and metadata.
package net.minecraftforge.client.model;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.item.Item;

public class ModelLoader {

    private static final Map<Item, Map<Integer, ModelResourceLocation>> CUSTOM_MODELS = new HashMap<>();

    public static void setCustomModelResourceLocation(Item item, int metadata, ModelResourceLocation model) {
        CUSTOM_MODELS.computeIfAbsent(item, i -> new HashMap<>()).put(metadata, model);
    }

    /** The model bound to the item at the metadata, or null. */
    @Nullable
    public static ModelResourceLocation getCustomModelResourceLocation(Item item, int metadata) {
        return CUSTOM_MODELS.getOrDefault(item, Map.of()).get(metadata);
    }
}
