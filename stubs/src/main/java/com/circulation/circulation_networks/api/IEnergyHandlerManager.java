// Stand-in for Circulation Flow Networks' IEnergyHandlerManager: tells which tiles and items it
// handles and makes the energy handlers for them.
package com.circulation.circulation_networks.api;

import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;

public interface IEnergyHandlerManager {

    boolean isAvailable(TileEntity tile);

    boolean isAvailable(ItemStack stack);

    Class<? extends IEnergyHandler> getEnergyHandlerClass();

    /** Managers with a higher priority are asked first. */
    int getPriority();

    IEnergyHandler newBlockEntityInstance();

    IEnergyHandler newItemInstance();
}
