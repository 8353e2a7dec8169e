/*
 * Holds one access plug's Flux Networks settings (priority, limit, surge mode, name, folder, chunk
 * loading and selected network id) and tracks its membership; AccessPlugFluxConnector forwards the
 * network's queries here. A network is chosen through setNetworkID or cycleNetwork. update then
 * asks FluxUtils to add the connection, sets joinRequested and waits for the network to call
 * connect, while a cleared or changed selection makes update remove the connection. Settings
 * round-trip through NBT under two sets of keys, either of which is accepted on read, and any
 * change read in marks the plug dirty and notifies a joined FluxNetworkServer. onRemoved drops the
 * connection and any forced chunk when the plug goes away.
 */
package com.ixmeno.common.integration.fluxnetworks;

import com.ixmeno.IxmeNo;
import com.ixmeno.common.CommonProxy;
import com.ixmeno.common.block.BlockAccessPlug;
import com.ixmeno.common.tile.TileAccessPlug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;

import sonar.fluxnetworks.api.network.AccessLevel;
import sonar.fluxnetworks.api.network.IFluxNetwork;
import sonar.fluxnetworks.api.utils.Coord4D;
import sonar.fluxnetworks.api.utils.NBTType;
import sonar.fluxnetworks.common.connection.FluxNetworkServer;
import sonar.fluxnetworks.common.core.FluxUtils;
import sonar.fluxnetworks.common.data.FluxChunkManager;
import sonar.fluxnetworks.common.data.FluxNetworkData;

public class AccessPlugFluxState {

    /**
     * These are the primary keys; each setting is also written under a TAG_LITE_* key below, and
     * readCustomNBT prefers the primary key when both are present.
     */
    private static final String TAG_PRIORITY = "0";
    private static final String TAG_LIMIT = "1";
    private static final String TAG_DISABLE_LIMIT = "2";
    private static final String TAG_SURGE = "3";
    private static final String TAG_NETWORK_ID = "4";
    private static final String TAG_OWNER = "5";
    private static final String TAG_NAME = "6";
    private static final String TAG_FOLDER_ID = "9";
    /**
     * This second key holds the same folder id; readCustomNBT never reads it.
     */
    private static final String TAG_FOLDER_ID_LONG = "folderID";
    private static final String TAG_CHUNK_LOADING = "l";
    private static final String TAG_LITE_NETWORK_ID = "n_id";
    private static final String TAG_LITE_PRIORITY = "priority";
    private static final String TAG_LITE_LIMIT = "limit";
    private static final String TAG_LITE_DISABLE_LIMIT = "dLimit";
    private static final String TAG_LITE_SURGE = "surge";
    private static final String TAG_LITE_NAME = "name";
    private static final String TAG_LITE_FOLDER_ID = "folder_id";
    private static final String TAG_LITE_FORCED_CHUNK = "forcedChunk";
    /**
     * Key of the sub-compound used by writeSettings and readSettings.
     */
    private static final String TAG_SETTINGS = "fluxNetworks";

    /**
     * getLogicPriority never returns more than this value, and in surge mode it returns exactly
     * this value.
     */
    private static final int STORAGE_PRIORITY = -10000;
    /**
     * Subtracted from the raw priority, so a raw 0 becomes -1000000, and only raw priorities of
     * 990000 or more reach the -10000 cap.
     */
    private static final int STORAGE_PRIORITY_OFFSET = 1000000;

    private final TileAccessPlug plug;
    private final AccessPlugFluxTransfer transfer;
    /**
     * -1 means no network is selected; while the value is negative, update leaves any joined
     * network.
     */
    private int networkID = -1;
    private int priority;
    /**
     * Defaults to Long.MAX_VALUE with disableLimit true, so getLogicLimit starts out unlimited.
     */
    private long limit = Long.MAX_VALUE;
    private boolean disableLimit = true;
    private boolean surgeMode;
    private boolean chunkLoading;
    private String customName = "";
    private int folderID;
    /**
     * True between a successful FluxUtils.addConnection and the matching connect or a reset; it
     * stops update from asking a second time.
     */
    private boolean joinRequested;
    @Nullable
    private IFluxNetwork network;
    @Nullable
    private Coord4D coords;

    public AccessPlugFluxState(TileAccessPlug plug) {
        this.plug = plug;
        // The transfer handler shares this state, and its NBT is written and read after the
        // settings.
        this.transfer = new AccessPlugFluxTransfer(plug, this);
    }

    /**
     * Runs on each update. With no network selected, or another one than it is connected to, it
     * leaves the current network; otherwise it asks to join once and waits for connect() to be
     * called.
     */
    public void update() {
        // Worked case: with networkID 5 while joined to 3, this branch leaves 3; on the next
        // update network is null, so 5 is requested.
        if (this.networkID < 0 || this.network != null && this.network.getNetworkID() != this.networkID) {
            this.joinRequested = false;
            if (this.network != null) {
                // The connection is removed before the network is forgotten, so the next update
                // can request the selected network.
                FluxUtils.removeConnection(this.connector(), false);
                this.network = null;
                IxmeNo.LOGGER.info("Access plug at {} left its Flux Networks network", this.plug.func_174877_v());
            }
            return;
        }
        if (this.network == null && !this.joinRequested) {
            // A false result means the selected network no longer exists, so the selection falls
            // back to none and the change is saved through markSettingsDirty.
            this.joinRequested = FluxUtils.addConnection(this.connector());
            if (this.joinRequested) {
                IxmeNo.LOGGER.info("Access plug at {} queued for Flux Networks network {}", this.plug.func_174877_v(), this.networkID);
            } else {
                IxmeNo.LOGGER.info("Access plug at {} could not join Flux Networks network {}, it is gone", this.plug.func_174877_v(), this.networkID);
                this.networkID = -1;
                this.plug.markSettingsDirty();
            }
        }
    }

    /**
     * Removes the connection whether the plug was joined or only queued, and releases the forced
     * chunk so it does not stay loaded after the plug is gone.
     */
    public void onRemoved() {
        if (this.network != null || this.joinRequested) {
            FluxUtils.removeConnection(this.connector(), false);
        }
        this.network = null;
        this.joinRequested = false;
        if (this.chunkLoading) {
            this.chunkLoading = false;
            this.applyChunkLoading(false);
        }
    }

    /**
     * Called when a queued join completes; adopting joined's id keeps networkID and network
     * consistent for the mismatch check in update.
     */
    public void connect(IFluxNetwork joined) {
        this.network = joined;
        this.networkID = joined.getNetworkID();
        this.joinRequested = false;
        IxmeNo.LOGGER.info("Access plug at {} connected to Flux Networks network {}", this.plug.func_174877_v(), this.networkID);
        this.plug.markSettingsDirty();
    }

    /**
     * Clears network only when left is the network held, so a callback for an older network keeps
     * the current membership; joinRequested is still cleared and the plug still marked dirty.
     */
    public void disconnect(IFluxNetwork left) {
        if (this.network == left) {
            this.network = null;
        }
        this.joinRequested = false;
        IxmeNo.LOGGER.info("Access plug at {} disconnected from Flux Networks network {}", this.plug.func_174877_v(), left.getNetworkID());
        this.plug.markSettingsDirty();
    }

    public int getNetworkID() {
        return this.networkID;
    }

    /**
     * Prefers the joined network's name, then the name stored for the selected id in
     * FluxNetworkData, and returns an empty string when nothing is selected or the id is unknown.
     */
    public String getNetworkName() {
        IFluxNetwork joined = this.network;
        if (joined != null) {
            return joined.getNetworkName();
        }
        if (this.networkID < 0) {
            return "";
        }
        FluxNetworkData data = FluxNetworkData.get();
        IFluxNetwork known = data == null ? null : data.networks.get(this.networkID);
        return known == null ? "" : known.getNetworkName();
    }

    /**
     * Changing the selection withdraws a pending join and clears joinRequested so an update asks
     * to join the new network once the old one is left.
     */
    public void setNetworkID(int id) {
        // Selecting the current id again does nothing, which keeps a pending join intact.
        if (id == this.networkID) {
            return;
        }
        if (this.joinRequested) {
            // Withdraws the queued join for the old id; a joined network is left later by the
            // mismatch check in update, not here.
            FluxUtils.removeConnection(this.connector(), false);
        }
        this.networkID = id;
        this.joinRequested = false;
        this.plug.markSettingsDirty();
    }

    /**
     * Builds a candidate list from -1 plus every valid network the player may access, sorts it,
     * and steps from the current selection with wrap-around.
     */
    public void cycleNetwork(EntityPlayer player, int step) {
        List<Integer> candidates = new ArrayList<>();
        candidates.add(-1);
        FluxNetworkData data = FluxNetworkData.get();
        if (data != null) {
            for (IFluxNetwork candidate : data.networks.values()) {
                if (candidate == null || candidate.isInvalid()) continue;
                AccessLevel level = candidate.getMemberPermission(player);
                if (level == null || !level.canAccess()) continue;
                candidates.add(candidate.getNetworkID());
            }
            Collections.sort(candidates);
        }
        // An id that is not in the list, such as a network the player cannot access, starts the
        // step from index 0.
        int index = candidates.indexOf(this.networkID);
        if (index < 0) {
            index = 0;
        }
        // floorMod keeps the index in range for negative steps: with candidates [-1, 3, 7],
        // current 7 and step 1 give index 0 (-1), and current -1 with step -1 gives index 2 (7).
        int next = Math.floorMod(index + step, candidates.size());
        int selected = candidates.get(next);
        // candidates.size() - 1 leaves the -1 entry out of the logged count.
        IxmeNo.LOGGER.info("Flux Networks selection for plug at {}: network {} ({} permitted candidates)", this.plug.func_174877_v(), selected, candidates.size() - 1);
        this.setNetworkID(selected);
    }

    @Nullable
    public IFluxNetwork getNetwork() {
        return this.network;
    }

    @Nullable
    public UUID getConnectionOwner() {
        // The owner comes from the plug's channel owner, which canAccess and writeCustomNBT also
        // use.
        return this.plug.getChannelOwner();
    }

    public AccessPlugFluxTransfer getTransferHandler() {
        return this.transfer;
    }

    public World getFluxWorld() {
        return this.plug.func_145831_w();
    }

    public Coord4D getCoords() {
        Coord4D cached = this.coords;
        if (cached == null) {
            this.coords = cached = new Coord4D(this.plug);
        }
        return cached;
    }

    public int getRawPriority() {
        return this.priority;
    }

    public int getLogicPriority() {
        if (this.surgeMode) {
            return STORAGE_PRIORITY;
        }
        // Example: a raw 500000 gives min(-500000, -10000) = -500000, and a raw 2000000 gives
        // -10000.
        return Math.min(this.priority - STORAGE_PRIORITY_OFFSET, STORAGE_PRIORITY);
    }

    public long getRawLimit() {
        return this.limit;
    }

    /**
     * disableLimit overrides the stored limit without clearing it, so turning the limit back on
     * restores the old value.
     */
    public long getLogicLimit() {
        return this.disableLimit ? Long.MAX_VALUE : this.limit;
    }

    public long getMaxTransferLimit() {
        return Long.MAX_VALUE;
    }

    public boolean getDisableLimit() {
        return this.disableLimit;
    }

    public boolean getSurgeMode() {
        return this.surgeMode;
    }

    public int getFolderID() {
        return this.folderID;
    }

    public String getCustomName() {
        return this.customName;
    }

    public boolean isForcedLoading() {
        return this.chunkLoading;
    }

    public boolean isChunkLoaded() {
        // Reports loaded when the plug has a world and func_145837_r is false; no chunk lookup is
        // made.
        World world = this.plug.func_145831_w();
        return world != null && !this.plug.func_145837_r();
    }

    public boolean isActive() {
        return this.plug.isEnergyPortActive();
    }

    /**
     * The connection owner is always allowed; anyone else needs access permission on the joined,
     * valid network, so with no network only the owner passes.
     */
    public boolean canAccess(EntityPlayer player) {
        UUID owner = this.getConnectionOwner();
        if (owner != null && owner.equals(player.func_110124_au())) {
            return true;
        }
        IFluxNetwork joined = this.network;
        if (joined == null || joined.isInvalid()) {
            return false;
        }
        AccessLevel level = joined.getMemberPermission(player);
        return level != null && level.canAccess();
    }

    public ItemStack getDisplayStack() {
        return new ItemStack(BlockAccessPlug.INSTANCE);
    }

    public void open(EntityPlayer player) {
        World world = this.plug.func_145831_w();
        // With no world or with field_72995_K set, nothing opens; otherwise the ACCESS_PLUG
        // ordinal is used as the GUI id at the plug's coordinates.
        if (world == null || world.field_72995_K) {
            return;
        }
        player.openGui(IxmeNo.instance, CommonProxy.GuiType.ACCESS_PLUG.ordinal(), world, this.plug.func_174877_v().func_177958_n(), this.plug.func_174877_v().func_177956_o(), this.plug.func_174877_v().func_177952_p());
    }

    public void close(EntityPlayer player) {
    }

    /**
     * Writes every setting under both sets of keys so either set reads back the same values; the
     * owner is written only when known, and type is used only by the transfer handler.
     */
    public NBTTagCompound writeCustomNBT(NBTTagCompound nbt, NBTType type) {
        nbt.func_74768_a(TAG_PRIORITY, this.priority);
        nbt.func_74772_a(TAG_LIMIT, this.limit);
        nbt.func_74757_a(TAG_DISABLE_LIMIT, this.disableLimit);
        nbt.func_74757_a(TAG_SURGE, this.surgeMode);
        nbt.func_74768_a(TAG_NETWORK_ID, this.networkID);
        UUID owner = this.getConnectionOwner();
        if (owner != null) {
            nbt.func_186854_a(TAG_OWNER, owner);
        }
        nbt.func_74778_a(TAG_NAME, this.customName);
        nbt.func_74757_a(TAG_CHUNK_LOADING, this.chunkLoading);
        nbt.func_74768_a(TAG_FOLDER_ID, this.folderID);
        nbt.func_74768_a(TAG_FOLDER_ID_LONG, this.folderID);
        nbt.func_74768_a(TAG_LITE_NETWORK_ID, this.networkID);
        nbt.func_74768_a(TAG_LITE_PRIORITY, this.priority);
        nbt.func_74772_a(TAG_LITE_LIMIT, this.limit);
        nbt.func_74757_a(TAG_LITE_DISABLE_LIMIT, this.disableLimit);
        nbt.func_74757_a(TAG_LITE_SURGE, this.surgeMode);
        nbt.func_74778_a(TAG_LITE_NAME, this.customName);
        nbt.func_74768_a(TAG_LITE_FOLDER_ID, this.folderID);
        nbt.func_74757_a(TAG_LITE_FORCED_CHUNK, this.chunkLoading);
        this.transfer.writeCustomNBT(nbt, type);
        return nbt;
    }

    public void readCustomNBT(NBTTagCompound nbt, NBTType type) {
        boolean changed = false;
        // Each setting takes the primary key if present, else the lite key, else keeps its current
        // value, so a missing key never resets a setting.
        int newPriority = nbt.func_74764_b(TAG_PRIORITY) ? nbt.func_74762_e(TAG_PRIORITY) : (nbt.func_74764_b(TAG_LITE_PRIORITY) ? nbt.func_74762_e(TAG_LITE_PRIORITY) : this.priority);
        if (newPriority != this.priority) {
            this.priority = newPriority;
            changed = true;
        }
        // Reads whichever key exists; when neither does, the next check replaces the value read
        // with the current limit.
        long newLimit = nbt.func_74764_b(TAG_LIMIT) ? nbt.func_74763_f(TAG_LIMIT) : nbt.func_74763_f(TAG_LITE_LIMIT);
        if (!nbt.func_74764_b(TAG_LIMIT) && !nbt.func_74764_b(TAG_LITE_LIMIT)) {
            newLimit = this.limit;
        }
        if (newLimit != this.limit) {
            this.limit = newLimit;
            changed = true;
        }
        boolean newDisableLimit = nbt.func_74764_b(TAG_DISABLE_LIMIT) ? nbt.func_74767_n(TAG_DISABLE_LIMIT) : (nbt.func_74764_b(TAG_LITE_DISABLE_LIMIT) ? nbt.func_74767_n(TAG_LITE_DISABLE_LIMIT) : this.disableLimit);
        if (newDisableLimit != this.disableLimit) {
            this.disableLimit = newDisableLimit;
            changed = true;
        }
        boolean newSurge = nbt.func_74764_b(TAG_SURGE) ? nbt.func_74767_n(TAG_SURGE) : (nbt.func_74764_b(TAG_LITE_SURGE) ? nbt.func_74767_n(TAG_LITE_SURGE) : this.surgeMode);
        if (newSurge != this.surgeMode) {
            this.surgeMode = newSurge;
            changed = true;
        }
        String newName = nbt.func_74764_b(TAG_NAME) ? nbt.func_74779_i(TAG_NAME) : (nbt.func_74764_b(TAG_LITE_NAME) ? nbt.func_74779_i(TAG_LITE_NAME) : this.customName);
        if (!newName.equals(this.customName)) {
            this.customName = newName;
            changed = true;
        }
        int newFolder = nbt.func_74764_b(TAG_FOLDER_ID) ? nbt.func_74762_e(TAG_FOLDER_ID) : (nbt.func_74764_b(TAG_LITE_FOLDER_ID) ? nbt.func_74762_e(TAG_LITE_FOLDER_ID) : this.folderID);
        if (newFolder != this.folderID) {
            this.folderID = newFolder;
            changed = true;
        }
        boolean newChunkLoading = nbt.func_74764_b(TAG_CHUNK_LOADING) ? nbt.func_74767_n(TAG_CHUNK_LOADING) : (nbt.func_74764_b(TAG_LITE_FORCED_CHUNK) ? nbt.func_74767_n(TAG_LITE_FORCED_CHUNK) : this.chunkLoading);
        if (newChunkLoading != this.chunkLoading) {
            this.chunkLoading = newChunkLoading;
            // Chunk forcing follows only a change of the flag, so reading the same value again
            // does not force or release the chunk again.
            this.applyChunkLoading(this.chunkLoading);
            changed = true;
        }
        int newNetworkID = nbt.func_74764_b(TAG_NETWORK_ID) ? nbt.func_74762_e(TAG_NETWORK_ID) : (nbt.func_74764_b(TAG_LITE_NETWORK_ID) ? nbt.func_74762_e(TAG_LITE_NETWORK_ID) : this.networkID);
        if (newNetworkID != this.networkID) {
            this.networkID = newNetworkID;
            // A new id clears joinRequested so that the next update leaves any mismatched network
            // and then requests the new one.
            this.joinRequested = false;
            changed = true;
        }
        // The transfer handler reads its own data whether or not any setting changed.
        this.transfer.readCustomNBT(nbt, type);
        // Changes are saved through markSettingsDirty and then pushed to a joined
        // FluxNetworkServer.
        if (changed) {
            this.plug.markSettingsDirty();
            this.notifySettingsChanged();
        }
    }

    /**
     * Nests the full TILE_SAVE output under TAG_SETTINGS inside the caller's compound.
     */
    public void writeSettings(NBTTagCompound nbt) {
        NBTTagCompound settings = new NBTTagCompound();
        this.writeCustomNBT(settings, NBTType.TILE_SAVE);
        nbt.func_74782_a(TAG_SETTINGS, settings);
    }

    public void readSettings(NBTTagCompound nbt) {
        // Without the sub-compound nothing is read, and all settings stay as they are.
        if (nbt.func_74764_b(TAG_SETTINGS)) {
            this.readCustomNBT(nbt.func_74775_l(TAG_SETTINGS), NBTType.TILE_SAVE);
        }
    }

    /**
     * The plug itself is the connector that Flux Networks registers and calls back.
     */
    private AccessPlugFluxConnector connector() {
        return this.plug;
    }

    private void applyChunkLoading(boolean loading) {
        World world = this.plug.func_145831_w();
        if (world == null || world.field_72995_K) {
            return;
        }
        // Chunk coordinates are block coordinates shifted right by 4: x 33 gives 2, and x -1 gives
        // -1 because the shift rounds toward negative infinity.
        ChunkPos chunk = new ChunkPos(this.plug.func_174877_v().func_177958_n() >> 4, this.plug.func_174877_v().func_177952_p() >> 4);
        if (loading) {
            FluxChunkManager.forceChunk(world, chunk);
        } else {
            FluxChunkManager.releaseChunk(world, chunk);
        }
    }

    private void notifySettingsChanged() {
        IFluxNetwork joined = this.network;
        // Only a FluxNetworkServer receives markLiteSettingChanged; other network types, or no
        // network, get no notice.
        if (joined instanceof FluxNetworkServer) {
            FluxNetworkServer server = (FluxNetworkServer) joined;
            server.markLiteSettingChanged(this.connector());
        }
    }
}
