// Stand-in for Circulation Flow Networks' NodeType: one kind of node, with its id (written into the
// node's NBT), how to make it and how to read it back.
package com.circulation.circulation_networks.api.node;

import java.util.function.Function;

import net.minecraft.nbt.NBTTagCompound;

public final class NodeType<N extends INode> {

    private final String id;
    private final Class<N> nodeClass;
    private final Function<NodeContext, N> factory;
    private final Function<NBTTagCompound, N> reader;

    public NodeType(String id, Class<N> nodeClass, Function<NodeContext, N> factory, Function<NBTTagCompound, N> reader) {
        this.id = id;
        this.nodeClass = nodeClass;
        this.factory = factory;
        this.reader = reader;
    }

    public String getId() {
        return this.id;
    }

    /** Whether the node is of this kind (false for null). */
    public boolean matches(INode node) {
        return this.nodeClass.isInstance(node);
    }

    public N create(NodeContext context) {
        return this.factory.apply(context);
    }

    public N read(NBTTagCompound tag) {
        return this.reader.apply(tag);
    }
}
