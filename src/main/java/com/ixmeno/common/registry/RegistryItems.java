package com.ixmeno.common.registry;

import hellfirepvp.modularmachinery.common.item.ItemDynamicColor;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.renderer.block.model.ModelBakery;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Collects items (the block items queued by RegistryBlocks among them) and pushes them into the
 * item registry when its event fires.
 */
public class RegistryItems {
    /**
     * Every item event requeues all of these, and the client binds item models from this list.
     */
    public static final List<Item> ITEMS_TO_REGISTER = new ArrayList<>();
    /**
     * Filled by registerItem without duplicates, however often the item event fires.
     */
    public static final List<Item> DYNAMIC_COLOR_ITEMS = new ArrayList<>();

    /**
     * Runs after the block registry event, so the block items are queued by then.
     */
    @SubscribeEvent
    public void registerItems(RegistryEvent.Register<Item> event) {
        // Dropping the queued items first and then requeuing from ITEMS_TO_REGISTER leaves each
        // item in the queue once, even if the event fires more than once.
        GenericRegistryPrimer.INSTANCE.wipe(event.getGenericType());
        ITEMS_TO_REGISTER.forEach(RegistryItems::registerItem);
        GenericRegistryPrimer.INSTANCE.fillRegistry(event.getRegistry().getRegistrySuperType(), event.getRegistry());
    }

    public static <T extends Item> T registerItem(T item) {
        if (item instanceof ItemDynamicColor && !DYNAMIC_COLOR_ITEMS.contains(item)) {
            DYNAMIC_COLOR_ITEMS.add(item);
        }
        GenericRegistryPrimer.INSTANCE.register(item);
        return item;
    }

    /**
     * Client only. Block items get their models from RegistryBlocks.registerBlockModels; every
     * other item is bound to the "inventory" variant of its registry name here.
     */
    @SideOnly(Side.CLIENT)
    public static void registerItemModels() {
        for (Item item : ITEMS_TO_REGISTER) {
            if (item instanceof ItemBlock) {
                continue;
            }
            // Throws for an item without a registry name, since the model location is built from
            // it.
            ResourceLocation registryName = Objects.requireNonNull(item.getRegistryName());
            ModelBakery.registerItemVariants(item, registryName);
            // Binds metadata 0 only.
            ModelLoader.setCustomModelResourceLocation(item, 0, new ModelResourceLocation(registryName, "inventory"));
        }
    }
}
