// Stand-in for IC2's IEnergyTile: any tile taking part in the energy net (acceptors and emitters),
// carried by the energy tile load and unload events.
package ic2.api.energy.tile;

public interface IEnergyTile {
}
