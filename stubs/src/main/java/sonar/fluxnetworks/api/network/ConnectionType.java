// Stand-in for Flux Networks' ConnectionType: what kind of connector a tile is in a network.
package sonar.fluxnetworks.api.network;

public enum ConnectionType {
    STORAGE
}
