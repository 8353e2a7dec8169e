// Stand-in for Flux Networks' FluxUtils: queues a connector to join the network of its id, or to
// leave its network; the networks act on the queue on their next tick.
package sonar.fluxnetworks.common.core;

import sonar.fluxnetworks.api.network.IFluxNetwork;
import sonar.fluxnetworks.api.tiles.IFluxConnector;
import sonar.fluxnetworks.common.connection.FluxNetworkServer;
import sonar.fluxnetworks.common.data.FluxNetworkData;

public final class FluxUtils {

    private FluxUtils() {
    }

    /** False when no valid network has the connector's network id; otherwise the join is queued. */
    public static boolean addConnection(IFluxConnector connector) {
        IFluxNetwork network = FluxNetworkData.get().networks.get(connector.getNetworkID());
        if (!(network instanceof FluxNetworkServer server) || server.isInvalid()) {
            return false;
        }
        server.enqueueConnectionAddition(connector);
        return true;
    }

    /**
     * Takes the connector out of every network that holds or awaits it. chunkUnload tells that the
     * connector only unloads; the stand-in treats both cases alike.
     */
    public static void removeConnection(IFluxConnector connector, boolean chunkUnload) {
        for (IFluxNetwork network : FluxNetworkData.get().networks.values()) {
            if (network instanceof FluxNetworkServer server) {
                server.enqueueConnectionRemoval(connector);
            }
        }
    }
}
