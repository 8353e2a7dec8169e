// Stand-in for Minecraft 1.12.2's ModelBakery: keeps the model variants registered for each item.
package net.minecraft.client.renderer.block.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;

public class ModelBakery {

    private static final Map<Item, List<ResourceLocation>> ITEM_VARIANTS = new HashMap<>();

    public static void registerItemVariants(Item item, ResourceLocation... names) {
        ITEM_VARIANTS.computeIfAbsent(item, i -> new ArrayList<>()).addAll(Arrays.asList(names));
    }

    /** The variants registered for the item, in order. */
    public static List<ResourceLocation> getItemVariants(Item item) {
        return Collections.unmodifiableList(ITEM_VARIANTS.getOrDefault(item, Collections.emptyList()));
    }
}
