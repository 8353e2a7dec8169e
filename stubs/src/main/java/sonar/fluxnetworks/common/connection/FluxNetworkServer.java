// Stand-in for Flux Networks' server-side network: members with their access levels, the connectors
// it holds, and queues of connectors to add and remove that its tick works off, calling connect and
// disconnect on them.
package sonar.fluxnetworks.common.connection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;

import sonar.fluxnetworks.api.network.AccessLevel;
import sonar.fluxnetworks.api.network.IFluxNetwork;
import sonar.fluxnetworks.api.tiles.IFluxConnector;

public class FluxNetworkServer implements IFluxNetwork {

    private final int networkID;
    private final String networkName;
    private boolean invalid;
    private final Map<UUID, AccessLevel> members = new HashMap<>();
    private final List<IFluxConnector> connections = new ArrayList<>();
    private final List<IFluxConnector> toAdd = new ArrayList<>();
    private final List<IFluxConnector> toRemove = new ArrayList<>();
    private final Set<IFluxConnector> changedLiteSettings = new LinkedHashSet<>();

    public FluxNetworkServer(int networkID, String networkName) {
        this.networkID = networkID;
        this.networkName = networkName;
    }

    @Override
    public int getNetworkID() {
        return this.networkID;
    }

    @Override
    public String getNetworkName() {
        return this.networkName;
    }

    @Override
    public boolean isInvalid() {
        return this.invalid;
    }

    /** Deletes the network: it turns invalid and lets go of every connector. */
    public void onDeleted() {
        this.invalid = true;
        this.toAdd.clear();
        this.toRemove.clear();
        for (IFluxConnector connector : new ArrayList<>(this.connections)) {
            this.connections.remove(connector);
            connector.disconnect(this);
        }
    }

    public void setMemberPermission(UUID player, AccessLevel level) {
        this.members.put(player, level);
    }

    @Override
    public AccessLevel getMemberPermission(EntityPlayer player) {
        return this.members.getOrDefault(player.func_110124_au(), AccessLevel.NONE);
    }

    @Override
    public List<IFluxConnector> getConnections() {
        return Collections.unmodifiableList(this.connections);
    }

    /** Queues the connector; the next tick connects it if it still asks for this network. */
    public void enqueueConnectionAddition(IFluxConnector connector) {
        this.toRemove.remove(connector);
        if (!this.toAdd.contains(connector)) {
            this.toAdd.add(connector);
        }
    }

    /** Drops a pending addition at once and queues a connected connector for the next tick. */
    public void enqueueConnectionRemoval(IFluxConnector connector) {
        this.toAdd.remove(connector);
        if (this.connections.contains(connector) && !this.toRemove.contains(connector)) {
            this.toRemove.add(connector);
        }
    }

    /** Records that a connector's settings changed, for the clients viewing the network. */
    public void markLiteSettingChanged(IFluxConnector connector) {
        this.changedLiteSettings.add(connector);
    }

    /** The connectors whose settings were marked changed. */
    public Set<IFluxConnector> getChangedLiteSettings() {
        return Collections.unmodifiableSet(this.changedLiteSettings);
    }

    /** One server tick: queued removals are disconnected, then queued additions connected. */
    public void tick() {
        if (this.invalid) {
            return;
        }
        List<IFluxConnector> removing = new ArrayList<>(this.toRemove);
        this.toRemove.clear();
        for (IFluxConnector connector : removing) {
            if (this.connections.remove(connector)) {
                connector.disconnect(this);
            }
        }
        List<IFluxConnector> adding = new ArrayList<>(this.toAdd);
        this.toAdd.clear();
        for (IFluxConnector connector : adding) {
            // A connector that has switched to another network meanwhile is not connected here.
            if (connector.getNetworkID() == this.networkID && !this.connections.contains(connector)) {
                this.connections.add(connector);
                connector.connect(this);
            }
        }
    }
}
