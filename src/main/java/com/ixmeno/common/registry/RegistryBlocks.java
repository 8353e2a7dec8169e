/*
 * Registers the mod's blocks, their item forms and tile entities when Forge fires the block
 * registry event, and records each block for client model setup later. registerBlock queues a
 * block in the primer and in the model list, and also in the dynamic-colour list when it
 * qualifies. prepareItemBlockRegister wraps the block in an item, gives the item the block's
 * registry name and queues it in RegistryItems.ITEMS_TO_REGISTER. The event handler wipes the
 * primer for the event's type, queues everything, then fills the registry from the primer, so
 * blocks must be queued between those two calls. registerBlockModels runs on the client only and
 * drains the model list.
 */
package com.ixmeno.common.registry;

import com.ixmeno.IxmeNo;
import com.ixmeno.common.block.BlockAccessPlug;
import com.ixmeno.common.tile.TileAccessPlug;

import hellfirepvp.modularmachinery.common.block.BlockDynamicColor;
import hellfirepvp.modularmachinery.common.block.BlockMachineComponent;
import hellfirepvp.modularmachinery.common.item.ItemBlockMachineComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.block.Block;
import net.minecraft.client.renderer.block.model.ModelBakery;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.registry.GameRegistry;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class RegistryBlocks {
    /**
     * Filled by registerBlock and emptied by registerBlockModels; holds blocks whose inventory
     * models still need binding.
     */
    public static final List<Block> BLOCK_MODEL_TO_REGISTER = new ArrayList<>();
    /**
     * Blocks are only added here; nothing in this class reads or clears this list.
     */
    public static final List<Block> DYNAMIC_COLOR_BLOCKS = new ArrayList<>();

    @SubscribeEvent
    public void registerBlocks(RegistryEvent.Register<Block> event) {
        // Wiping first means entries for this registry type start empty before this run queues its
        // own.
        GenericRegistryPrimer.INSTANCE.wipe(event.getGenericType());
        registerBlocks();
        registerTileEntities();
        GenericRegistryPrimer.INSTANCE.fillRegistry(event.getRegistry().getRegistrySuperType(), event.getRegistry());
    }

    public static void registerBlocks() {
        // registerBlock has to run first, because it hands back the block and the item step reuses
        // the block's registry name.
        prepareItemBlockRegister(registerBlock(BlockAccessPlug.INSTANCE));
    }

    public static void registerTileEntities() {
        registerTileEntity(TileAccessPlug.class, "access_plug");
    }

    @SideOnly(Side.CLIENT)
    public static void registerBlockModels() {
        BLOCK_MODEL_TO_REGISTER.forEach(RegistryBlocks::registerBlockModel);
        // Clearing after binding keeps a second call from binding the same models again.
        BLOCK_MODEL_TO_REGISTER.clear();
    }

    public static void registerTileEntity(Class<? extends TileEntity> tile, String name) {
        GameRegistry.registerTileEntity(tile, new ResourceLocation(IxmeNo.MOD_ID, name));
    }

    public static <T extends Block> T registerBlock(T block) {
        BLOCK_MODEL_TO_REGISTER.add(block);

        if (block instanceof BlockDynamicColor) {
            DYNAMIC_COLOR_BLOCKS.add(block);
        }

        GenericRegistryPrimer.INSTANCE.register(block);
        return block;
    }

    public static ItemBlock prepareItemBlockRegister(Block block) {
        // Machine-component blocks get ModularMachinery's item class and all others get a plain
        // ItemBlock; both then go through the generic overload below.
        return block instanceof BlockMachineComponent ?
                prepareItemBlockRegister(new ItemBlockMachineComponent(block)) :
                prepareItemBlockRegister(new ItemBlock(block));
    }

    public static <T extends ItemBlock> T prepareItemBlockRegister(T item) {
        Block block = item.func_179223_d();
        // Throws NullPointerException straight away if the block has no registry name, since the
        // item takes that same name.
        ResourceLocation registryName = Objects.requireNonNull(block.getRegistryName());
        item.setRegistryName(registryName).func_77655_b(block.func_149739_a());
        RegistryItems.ITEMS_TO_REGISTER.add(item);
        return item;
    }

    @SideOnly(Side.CLIENT)
    public static void registerBlockModel(Block block) {
        Item item = Item.func_150898_a(block);
        // The item's registry name comes from prepareItemBlockRegister; metadata 0 maps to the
        // "inventory" variant of that name.
        ResourceLocation registryName = Objects.requireNonNull(item.getRegistryName());
        ModelBakery.registerItemVariants(item, registryName);
        ModelLoader.setCustomModelResourceLocation(item, 0, new ModelResourceLocation(registryName, "inventory"));
    }
}
