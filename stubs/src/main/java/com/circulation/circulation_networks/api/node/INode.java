// Stand-in for Circulation Flow Networks' INode: a node of the network at a position of a dimension.
package com.circulation.circulation_networks.api.node;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;

public interface INode {

    boolean isActive();

    void setActive(boolean active);

    int getDimensionId();

    BlockPos getPos();

    /** The node as NBT, read back by NodeTypes.deserialize. */
    NBTTagCompound serialize();
}
