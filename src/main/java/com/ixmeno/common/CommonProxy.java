/*
 * Builds the common-side proxy and serves the server half of the mod's menus. The constructor
 * subscribes the block and item registries to the Forge event bus, and preInit registers the
 * network handler and this object as the mod's GUI handler; preInit must run before any openGui
 * call, because a menu without that entry cannot open. getServerGuiElement turns a menu id into a
 * GuiType by ordinal, checks that the tile at the position has the required class, and returns a
 * ContainerAccessPlug only for the plug owner. The client side always returns null.
 */
package com.ixmeno.common;

import com.ixmeno.IxmeNo;
import com.ixmeno.common.container.ContainerAccessPlug;
import com.ixmeno.common.network.NetworkHandler;
import com.ixmeno.common.registry.RegistryBlocks;
import com.ixmeno.common.registry.RegistryItems;
import com.ixmeno.common.tile.TileAccessPlug;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.network.IGuiHandler;
import net.minecraftforge.fml.common.network.NetworkRegistry;

/**
 * Common side entry point for the non-world features (network, GUIs).
 */
public class CommonProxy implements IGuiHandler {

    /**
     * Subscribing here puts both registries on the event bus as soon as the proxy object exists,
     * before preInit is called.
     */
    public CommonProxy() {
        // the event-bus subscribers of the block / item registries
        MinecraftForge.EVENT_BUS.register(new RegistryBlocks());
        MinecraftForge.EVENT_BUS.register(new RegistryItems());
    }

    public void preInit() {
        NetworkHandler.register();

        // GUIs cannot be opened without an entry in the NetworkRegistry
        NetworkRegistry.INSTANCE.registerGuiHandler(IxmeNo.MOD_ID, this);
    }

    public void init() {
        // currently nothing to do here
    }

    // GUI handling ///////////////////////////////////////////////////////////////////////////////////////////////////

    public enum GuiType {
        ACCESS_PLUG(TileAccessPlug.class);

        public final Class<? extends TileEntity> requiredTileEntity;

        GuiType(Class<? extends TileEntity> requiredTileEntity) {
            this.requiredTileEntity = requiredTileEntity;
        }

        @Nullable
        public static GuiType byId(int id) {
            GuiType[] values = values();
            // Ids are enum ordinals, the same value BlockAccessPlug passes to openGui; with the
            // single constant, id 0 maps to ACCESS_PLUG and -1 or 1 gives null.
            return (id >= 0 && id < values.length) ? values[id] : null;
        }
    }

    @Nullable
    @Override
    public Object getServerGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z) {
        GuiType guiType = GuiType.byId(ID);
        if (guiType == null) {
            return null;
        }

        TileEntity tile = world.func_175625_s(new BlockPos(x, y, z));
        // isInstance is false for a null tile, so an empty position also returns null.
        if (guiType.requiredTileEntity == null || !guiType.requiredTileEntity.isInstance(tile)) {
            return null;
        }

        switch (guiType) {
            case ACCESS_PLUG: {
                TileAccessPlug plug = (TileAccessPlug) tile;
                // A player who is not the plug owner gets null, so no container opens for them on
                // the server.
                return plug.isPlugOwner(player) ? new ContainerAccessPlug(plug, player) : null;
            }
        }
        return null;
    }

    @Nullable
    @Override
    public Object getClientGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z) {
        // No client-side GUI element is built here for any id.
        return null;
    }

}
