// Stand-in for Circulation Flow Networks' PortNode: the node of a block that trades energy with the
// network, with its dimension, position and active flag.
package com.circulation.circulation_networks.network.nodes;

import com.circulation.circulation_networks.api.node.INode;
import com.circulation.circulation_networks.api.node.NodeContext;
import com.circulation.circulation_networks.registry.NodeTypes;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;

public class PortNode implements INode {

    public static final String TAG_TYPE = "type";
    private static final String TAG_DIMENSION = "dim";
    private static final String TAG_POS = "pos";
    private static final String TAG_ACTIVE = "active";

    private final int dimensionId;
    private final BlockPos pos;
    private boolean active = true;

    public PortNode(NodeContext context) {
        this.dimensionId = context.getWorld().field_73011_w.getDimension();
        this.pos = context.getPos();
    }

    public PortNode(NBTTagCompound tag) {
        this.dimensionId = tag.func_74762_e(TAG_DIMENSION);
        this.pos = BlockPos.func_177969_a(tag.func_74763_f(TAG_POS));
        this.active = tag.func_74767_n(TAG_ACTIVE);
    }

    @Override
    public boolean isActive() {
        return this.active;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public int getDimensionId() {
        return this.dimensionId;
    }

    @Override
    public BlockPos getPos() {
        return this.pos;
    }

    @Override
    public NBTTagCompound serialize() {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a(TAG_TYPE, NodeTypes.PORT_NODE.getId());
        tag.func_74768_a(TAG_DIMENSION, this.dimensionId);
        tag.func_74772_a(TAG_POS, this.pos.func_177986_g());
        tag.func_74757_a(TAG_ACTIVE, this.active);
        return tag;
    }
}
