// Stand-in for Circulation Flow Networks' NodeContext: the world and position a node is made for.
package com.circulation.circulation_networks.api.node;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public final class NodeContext {

    private final World world;
    private final BlockPos pos;

    private NodeContext(World world, BlockPos pos) {
        this.world = world;
        this.pos = pos;
    }

    public static NodeContext fromWorld(World world, BlockPos pos) {
        return new NodeContext(world, pos);
    }

    public World getWorld() {
        return this.world;
    }

    public BlockPos getPos() {
        return this.pos;
    }
}
