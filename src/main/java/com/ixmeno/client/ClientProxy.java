/*
 * Client-side proxy that adds rendering setup to the common proxy. It subscribes itself to the
 * Forge event bus when constructed, so it receives model registration and forwards it to the block
 * and item registries. At init it hands the dynamic-color blocks' and items' color methods to the
 * client's color tables. When a GUI id is opened, it builds the access plug screen.
 */
package com.ixmeno.client;

import com.ixmeno.client.gui.GuiAccessPlug;
import com.ixmeno.common.CommonProxy;
import com.ixmeno.common.registry.RegistryBlocks;
import com.ixmeno.common.registry.RegistryItems;
import com.ixmeno.common.tile.TileAccessPlug;

import hellfirepvp.modularmachinery.common.block.BlockDynamicColor;
import hellfirepvp.modularmachinery.common.item.ItemDynamicColor;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.color.BlockColors;
import net.minecraft.client.renderer.color.ItemColors;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly (Side.CLIENT)
public class ClientProxy extends CommonProxy {

    // The subscription has to exist before ModelRegistryEvent fires, which is why it is made in
    // the constructor rather than in init.
    public ClientProxy() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onModelRegistry(ModelRegistryEvent event) {
        RegistryBlocks.registerBlockModels();
        RegistryItems.registerItemModels();
    }

    @Override
    public void init() {
        BlockColors blockColors = Minecraft.func_71410_x().func_184125_al();
        for (Block block : RegistryBlocks.DYNAMIC_COLOR_BLOCKS) {
            // The cast requires every entry of DYNAMIC_COLOR_BLOCKS to be a BlockDynamicColor, or
            // init fails with a ClassCastException.
            blockColors.func_186722_a(((BlockDynamicColor) block)::getColorMultiplier, block);
        }
        ItemColors itemColors = Minecraft.func_71410_x().getItemColors();
        // The same cast rule applies here: every entry must be an ItemDynamicColor.
        for (Item item : RegistryItems.DYNAMIC_COLOR_ITEMS) {
            itemColors.func_186730_a(((ItemDynamicColor) item)::getColorFromItemstack, item);
        }
    }

    @Nullable
    @Override
    public Object getClientGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
        // Only the ACCESS_PLUG id produces a screen; every other id returns null.
        if (CommonProxy.GuiType.byId(id) != CommonProxy.GuiType.ACCESS_PLUG) {
            return null;
        }
        TileEntity tile = world.func_175625_s(new BlockPos(x, y, z));
        // If the tile at (x, y, z) is missing or is not an access plug, null is returned and no
        // screen opens.
        return tile instanceof TileAccessPlug ? new GuiAccessPlug((TileAccessPlug) tile, player) : null;
    }

}
