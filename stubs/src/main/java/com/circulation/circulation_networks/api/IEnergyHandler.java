// Stand-in for Circulation Flow Networks' IEnergyHandler: the network's view of one energy device,
// bound to a block entity or an item, ticked by epoch, moving energy.
package com.circulation.circulation_networks.api;

import com.circulation.circulation_networks.manager.HandlerBindingPolicy;
import com.circulation.circulation_networks.manager.HandlerInvalidationSink;
import com.circulation.circulation_networks.network.nodes.HubNode;

import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;

public interface IEnergyHandler {

    HandlerBindingPolicy bindingPolicy();

    void bindBlockEntity(TileEntity tile, HandlerInvalidationSink sink);

    void unbindBlockEntity();

    void bindItem(ItemStack stack, HubNode.HubMetadata metadata);

    void unbindItem();

    /** Starts the network tick of the given epoch (epochs grow). */
    HandlerTickResult beginServerTick(long epoch);

    void endServerTick(long epoch);

    /** Puts energy in; returns what was taken. */
    EnergyAmount receiveEnergy(EnergyAmount amount, HubNode.HubMetadata metadata);

    /** Takes energy out; returns what was given. */
    EnergyAmount extractEnergy(EnergyAmount amount, HubNode.HubMetadata metadata);

    EnergyAmount canReceiveValue(HubNode.HubMetadata metadata);

    EnergyAmount canExtractValue(HubNode.HubMetadata metadata);

    boolean canReceive(IEnergyHandler other, HubNode.HubMetadata metadata);

    boolean canExtract(IEnergyHandler other, HubNode.HubMetadata metadata);

    EnergyType getType(HubNode.HubMetadata metadata);

    enum EnergyType {
        STORAGE
    }
}
