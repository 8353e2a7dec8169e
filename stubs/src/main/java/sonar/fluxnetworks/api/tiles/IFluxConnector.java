// Stand-in for Flux Networks' IFluxConnector: a tile that joins a network; the network calls connect
// and disconnect on it and reads its settings, coordinates and transfer handler.
package sonar.fluxnetworks.api.tiles;

import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

import sonar.fluxnetworks.api.network.ConnectionType;
import sonar.fluxnetworks.api.network.IFluxNetwork;
import sonar.fluxnetworks.api.network.ITransferHandler;
import sonar.fluxnetworks.api.utils.Coord4D;
import sonar.fluxnetworks.api.utils.NBTType;

public interface IFluxConnector {

    /** The id of the network the connector belongs to or wants to join; below zero for none. */
    int getNetworkID();

    /** The network it is connected to, or null. */
    IFluxNetwork getNetwork();

    UUID getConnectionOwner();

    ConnectionType getConnectionType();

    World getFluxWorld();

    Coord4D getCoords();

    int getRawPriority();

    /** The priority the network sorts transfers by. */
    int getLogicPriority();

    long getRawLimit();

    /** The transfer limit the network applies. */
    long getLogicLimit();

    long getMaxTransferLimit();

    boolean getDisableLimit();

    boolean getSurgeMode();

    int getFolderID();

    String getCustomName();

    boolean isForcedLoading();

    boolean isChunkLoaded();

    boolean isActive();

    boolean canAccess(EntityPlayer player);

    /** Called by the network once it has added the connector. */
    void connect(IFluxNetwork network);

    /** Called by the network once it has removed the connector. */
    void disconnect(IFluxNetwork network);

    ITransferHandler getTransferHandler();

    long getTransferBuffer();

    long getTransferChange();

    NBTTagCompound writeCustomNBT(NBTTagCompound nbt, NBTType type);

    void readCustomNBT(NBTTagCompound nbt, NBTType type);

    void open(EntityPlayer player);

    void close(EntityPlayer player);

    ItemStack getDisplayStack();
}
