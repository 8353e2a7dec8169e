/*
 * Tells Circulation Flow Networks that access plug tiles, and no item stacks, get an
 * AccessPlugEnergyHandler. It creates a fresh handler per request, so each one holds its own bound
 * plug and tick state.
 */
package com.ixmeno.common.integration.circulation;

import com.circulation.circulation_networks.api.IEnergyHandler;
import com.circulation.circulation_networks.api.IEnergyHandlerManager;
import com.ixmeno.common.tile.TileAccessPlug;

import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;

public final class AccessPlugEnergyHandlerManager implements IEnergyHandlerManager {

    public static final int PRIORITY = 60;

    @Override
    public boolean isAvailable(final TileEntity tile) {
        return tile instanceof TileAccessPlug;
    }

    @Override
    public boolean isAvailable(final ItemStack stack) {
        return false;
    }

    @Override
    public Class<? extends IEnergyHandler> getEnergyHandlerClass() {
        return AccessPlugEnergyHandler.class;
    }

    @Override
    public int getPriority() {
        return PRIORITY;
    }

    @Override
    public IEnergyHandler newBlockEntityInstance() {
        return new AccessPlugEnergyHandler();
    }

    @Override
    public IEnergyHandler newItemInstance() {
        // isAvailable rejects every stack, and this handler's item bind methods are empty.
        return new AccessPlugEnergyHandler();
    }
}
