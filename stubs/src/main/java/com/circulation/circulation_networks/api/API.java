// Stand-in for Circulation Flow Networks' API: keeps the registered energy handler managers and finds
// the node the network manager indexes at a position.
package com.circulation.circulation_networks.api;

import com.circulation.circulation_networks.api.node.INode;
import com.circulation.circulation_networks.manager.NetworkManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public final class API {

    private static final List<IEnergyHandlerManager> ENERGY_HANDLER_MANAGERS = new ArrayList<>();

    private API() {
    }

    public static void registerEnergyHandler(IEnergyHandlerManager manager) {
        ENERGY_HANDLER_MANAGERS.add(manager);
        ENERGY_HANDLER_MANAGERS.sort(Comparator.comparingInt(IEnergyHandlerManager::getPriority).reversed());
    }

    /** The registered managers, highest priority first. */
    public static List<IEnergyHandlerManager> getEnergyHandlerManagers() {
        return Collections.unmodifiableList(ENERGY_HANDLER_MANAGERS);
    }

    /** The first manager (by priority) that handles the tile, or null. */
    public static IEnergyHandlerManager getEnergyHandlerManager(TileEntity tile) {
        for (IEnergyHandlerManager manager : ENERGY_HANDLER_MANAGERS) {
            if (manager.isAvailable(tile)) {
                return manager;
            }
        }
        return null;
    }

    public static INode getNodeAt(World world, BlockPos pos) {
        return NetworkManager.INSTANCE.getNodeAt(world.field_73011_w.getDimension(), pos);
    }
}
