// Stand-in for Flux Networks' FluxNetworkData: the server's networks by id.
package sonar.fluxnetworks.common.data;

import java.util.HashMap;
import java.util.Map;

import sonar.fluxnetworks.api.network.IFluxNetwork;

public class FluxNetworkData {

    private static FluxNetworkData data;

    public final Map<Integer, IFluxNetwork> networks = new HashMap<>();

    public static FluxNetworkData get() {
        if (data == null) {
            data = new FluxNetworkData();
        }
        return data;
    }
}
