/*
 * Keeps an access plug's Circulation Flow Networks port node in step with the tile. validate makes
 * sure the plug holds a port node, drops any different node the network has indexed at the same
 * position, then activates the node and registers it when needed; invalidate deactivates and
 * removes it. The plug stores both the node and a registered flag, which validate reads and writes
 * so it does not re-add a node the network already indexes. validate does nothing without a world,
 * on the client, for an invalidated tile or before the network manager is initialised.
 */
package com.ixmeno.common.integration.circulation;

import com.circulation.circulation_networks.api.API;
import com.circulation.circulation_networks.api.node.INode;
import com.circulation.circulation_networks.api.node.NodeContext;
import com.circulation.circulation_networks.api.node.NodeType;
import com.circulation.circulation_networks.manager.NetworkManager;
import com.circulation.circulation_networks.network.nodes.NodeFactory;
import com.circulation.circulation_networks.network.nodes.PortNode;
import com.circulation.circulation_networks.registry.NodeTypes;
import com.ixmeno.IxmeNo;
import com.ixmeno.common.tile.TileAccessPlug;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public final class AccessPlugCfnNode {

    private AccessPlugCfnNode() {
    }

    public static INode getNode(final TileAccessPlug plug) {
        final Object node = plug.getCirculationNode();
        // Any stored object that is not an INode, including null, gives null.
        return node instanceof INode ? (INode) node : null;
    }

    public static NodeType<PortNode> getNodeType() {
        return NodeTypes.PORT_NODE;
    }

    public static BlockPos getNodePos(final TileAccessPlug plug) {
        return plug.func_174877_v();
    }

    public static World getNodeWorld(final TileAccessPlug plug) {
        return plug.func_145831_w();
    }

    public static void validate(final TileAccessPlug plug) {
        final World world = plug.func_145831_w();
        if (world == null || world.field_72995_K || plug.func_145837_r() || !NetworkManager.INSTANCE.isInit()) {
            return;
        }

        final BlockPos pos = plug.func_174877_v();
        INode node = getNode(plug);
        final INode indexed = API.getNodeAt(world, pos);
        if (!NodeTypes.PORT_NODE.matches(node)) {
            // Adopt a node the network already holds for this position before creating one, so the position never gets a second node.
            node = NodeTypes.PORT_NODE.matches(indexed) ? indexed : NodeFactory.createNode(NodeTypes.PORT_NODE, NodeContext.fromWorld(world, pos));
            plug.setCirculationNode(node);
            // A node that was just adopted or created is marked unregistered so the add below runs
            // for it.
            plug.setCirculationNodeRegistered(false);
        } else if (indexed != null && indexed != node) {
            // The plug's own node wins, and a different node indexed at this position is removed
            // before the plug's node is added.
            NetworkManager.INSTANCE.removeNode(indexed.getDimensionId(), indexed.getPos());
        }
        node.setActive(true);

        // The add is skipped only when the flag is set and the index still points at this same
        // node, so a flag restored from saved data while the index is empty still leads to an add.
        if (plug.isCirculationNodeRegistered() && indexed == node) {
            return;
        }

        final NetworkManager.AddNodeResult result = NetworkManager.INSTANCE.addNode(node, plug);
        if (result.isSuccess()) {
            plug.setCirculationNodeRegistered(true);
            IxmeNo.LOGGER.info("Access plug at {} registered as a Circulation Flow Networks Port Node", pos);
        } else {
            plug.setCirculationNodeRegistered(false);
            IxmeNo.LOGGER.warn("Could not register access plug at {} as a Circulation Flow Networks Port Node: {}", pos, result.getStatus());
        }
    }

    public static void invalidate(final TileAccessPlug plug) {
        final INode node = getNode(plug);
        if (node == null) {
            return;
        }

        node.setActive(false);
        NetworkManager.INSTANCE.removeNode(node.getDimensionId(), node.getPos());
        plug.setCirculationNode(null);
    }

    public static void syncAfterNetworkInit(final TileAccessPlug plug) {
        validate(plug);
    }
}
