// Stand-in for Flux Networks' IFluxStorage: a connector that stores energy for its network.
package sonar.fluxnetworks.api.tiles;

public interface IFluxStorage extends IFluxConnector {
}
