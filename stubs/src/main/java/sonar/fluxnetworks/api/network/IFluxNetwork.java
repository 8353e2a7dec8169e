// Stand-in for Flux Networks' IFluxNetwork: one network with its id, name, members and connectors.
package sonar.fluxnetworks.api.network;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;

import sonar.fluxnetworks.api.tiles.IFluxConnector;

public interface IFluxNetwork {

    int getNetworkID();

    String getNetworkName();

    /** True once the network was deleted. */
    boolean isInvalid();

    /** The player's access level in this network (NONE for non-members). */
    AccessLevel getMemberPermission(EntityPlayer player);

    /** The connectors connected to the network now. */
    List<IFluxConnector> getConnections();
}
