/*
 * Lets a tile join Flux Networks as a storage connection by implementing IFluxStorage entirely
 * through default methods. An implementor supplies only getFluxState, and nearly every method
 * forwards to that AccessPlugFluxState. The exceptions are getConnectionType, which always reports
 * STORAGE, and the transfer buffer and change getters, which read from the handler returned by
 * getTransferHandler. Settings, network membership, NBT and GUI opening are therefore handled in
 * the state class, and a change in behaviour belongs there.
 */
package com.ixmeno.common.integration.fluxnetworks;

import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

import sonar.fluxnetworks.api.network.ConnectionType;
import sonar.fluxnetworks.api.network.IFluxNetwork;
import sonar.fluxnetworks.api.network.ITransferHandler;
import sonar.fluxnetworks.api.tiles.IFluxStorage;
import sonar.fluxnetworks.api.utils.Coord4D;
import sonar.fluxnetworks.api.utils.NBTType;

public interface AccessPlugFluxConnector extends IFluxStorage {

    /**
     * Must return the state that holds this connector's settings; every default below calls it, so
     * it has to be non-null before Flux Networks queries the connector.
     */
    AccessPlugFluxState getFluxState();

    @Override
    default int getNetworkID() {
        return getFluxState().getNetworkID();
    }

    @Override
    default IFluxNetwork getNetwork() {
        return getFluxState().getNetwork();
    }

    @Override
    default UUID getConnectionOwner() {
        return getFluxState().getConnectionOwner();
    }

    @Override
    default ConnectionType getConnectionType() {
        // The type is fixed rather than stored; the state's getLogicPriority likewise keeps the
        // priority at or below the -10000 storage level.
        return ConnectionType.STORAGE;
    }

    @Override
    default World getFluxWorld() {
        return getFluxState().getFluxWorld();
    }

    @Override
    default Coord4D getCoords() {
        return getFluxState().getCoords();
    }

    @Override
    default int getRawPriority() {
        return getFluxState().getRawPriority();
    }

    @Override
    default int getLogicPriority() {
        return getFluxState().getLogicPriority();
    }

    @Override
    default long getRawLimit() {
        return getFluxState().getRawLimit();
    }

    @Override
    default long getLogicLimit() {
        return getFluxState().getLogicLimit();
    }

    @Override
    default long getMaxTransferLimit() {
        return getFluxState().getMaxTransferLimit();
    }

    @Override
    default boolean getDisableLimit() {
        return getFluxState().getDisableLimit();
    }

    @Override
    default boolean getSurgeMode() {
        return getFluxState().getSurgeMode();
    }

    @Override
    default int getFolderID() {
        return getFluxState().getFolderID();
    }

    @Override
    default String getCustomName() {
        return getFluxState().getCustomName();
    }

    @Override
    default boolean isForcedLoading() {
        return getFluxState().isForcedLoading();
    }

    @Override
    default boolean isChunkLoaded() {
        return getFluxState().isChunkLoaded();
    }

    @Override
    default boolean isActive() {
        return getFluxState().isActive();
    }

    @Override
    default boolean canAccess(EntityPlayer player) {
        return getFluxState().canAccess(player);
    }

    /**
     * connect and disconnect are the Flux Networks callbacks that complete a join requested by the
     * state's update, or end membership.
     */
    @Override
    default void connect(IFluxNetwork network) {
        getFluxState().connect(network);
    }

    @Override
    default void disconnect(IFluxNetwork network) {
        getFluxState().disconnect(network);
    }

    @Override
    default ITransferHandler getTransferHandler() {
        return getFluxState().getTransferHandler();
    }

    /**
     * Both transfer getters go through getTransferHandler rather than through getFluxState
     * directly, so overriding getTransferHandler changes them too.
     */
    @Override
    default long getTransferBuffer() {
        return getTransferHandler().getBuffer();
    }

    @Override
    default long getTransferChange() {
        return getTransferHandler().getChange();
    }

    /**
     * The NBTType is passed through unchanged; the state writes its settings and then the transfer
     * handler's data into the same compound and returns it.
     */
    @Override
    default NBTTagCompound writeCustomNBT(NBTTagCompound nbt, NBTType type) {
        return getFluxState().writeCustomNBT(nbt, type);
    }

    /**
     * Reading marks the plug dirty and notifies the network only when a setting actually differs
     * from the current value.
     */
    @Override
    default void readCustomNBT(NBTTagCompound nbt, NBTType type) {
        getFluxState().readCustomNBT(nbt, type);
    }

    /**
     * open acts only when the plug has a world and field_72995_K is false, while close does
     * nothing.
     */
    @Override
    default void open(EntityPlayer player) {
        getFluxState().open(player);
    }

    @Override
    default void close(EntityPlayer player) {
        getFluxState().close(player);
    }

    @Override
    default ItemStack getDisplayStack() {
        return getFluxState().getDisplayStack();
    }
}
