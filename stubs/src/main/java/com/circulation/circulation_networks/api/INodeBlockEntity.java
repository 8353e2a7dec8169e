// Stand-in for Circulation Flow Networks' INodeBlockEntity: a block entity that is a node of the
// network.
package com.circulation.circulation_networks.api;

import com.circulation.circulation_networks.api.node.INode;
import com.circulation.circulation_networks.api.node.NodeType;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public interface INodeBlockEntity<N extends INode> {

    N getNode();

    NodeType<N> getNodeType();

    BlockPos getNodePos();

    World getNodeWorld();

    void nodeValidate();

    void nodeInvalidate();

    /** Called for each loaded node block entity when the network manager starts. */
    void syncNodeAfterNetworkInit();
}
