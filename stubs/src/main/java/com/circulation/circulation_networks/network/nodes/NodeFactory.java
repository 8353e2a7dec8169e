// Stand-in for Circulation Flow Networks' NodeFactory: makes a node of a kind for a world position.
package com.circulation.circulation_networks.network.nodes;

import com.circulation.circulation_networks.api.node.INode;
import com.circulation.circulation_networks.api.node.NodeContext;
import com.circulation.circulation_networks.api.node.NodeType;

public final class NodeFactory {

    private NodeFactory() {
    }

    public static <N extends INode> N createNode(NodeType<N> type, NodeContext context) {
        return type.create(context);
    }
}
