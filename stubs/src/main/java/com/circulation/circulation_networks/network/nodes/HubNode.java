// Stand-in for Circulation Flow Networks' HubNode: only its HubMetadata, which the network hands to
// energy handlers with each call.
package com.circulation.circulation_networks.network.nodes;

public class HubNode {

    /** What the hub knows about the call it passes on. */
    public static class HubMetadata {
    }
}
