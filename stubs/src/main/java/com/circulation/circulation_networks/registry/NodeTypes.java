// Stand-in for Circulation Flow Networks' NodeTypes: the node kinds, and reading a node back from the
// NBT its serialize() wrote.
package com.circulation.circulation_networks.registry;

import com.circulation.circulation_networks.api.node.INode;
import com.circulation.circulation_networks.api.node.NodeType;
import com.circulation.circulation_networks.network.nodes.PortNode;

import net.minecraft.nbt.NBTTagCompound;

public final class NodeTypes {

    public static final NodeType<PortNode> PORT_NODE = new NodeType<>("port_node", PortNode.class, PortNode::new, PortNode::new);

    private NodeTypes() {
    }

    /** The node the tag describes, or null when its type is unknown. */
    public static INode deserialize(NBTTagCompound tag) {
        String type = tag.func_74779_i(PortNode.TAG_TYPE);
        if (PORT_NODE.getId().equals(type)) {
            return PORT_NODE.read(tag);
        }
        return null;
    }
}
