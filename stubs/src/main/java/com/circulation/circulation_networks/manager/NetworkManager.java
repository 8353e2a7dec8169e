// Stand-in for Circulation Flow Networks' NetworkManager: once started, indexes the nodes added per
// dimension and position.
package com.circulation.circulation_networks.manager;

import com.circulation.circulation_networks.api.INodeBlockEntity;
import com.circulation.circulation_networks.api.node.INode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;

public final class NetworkManager {

    public static final NetworkManager INSTANCE = new NetworkManager();

    private final Map<Integer, Map<BlockPos, INode>> nodes = new HashMap<>();
    private boolean init;

    private NetworkManager() {
    }

    public boolean isInit() {
        return this.init;
    }

    /** Starts the manager on a running server; each loaded node block entity then syncs its node. */
    public void init() {
        this.init = true;
        for (World world : DimensionManager.getWorlds()) {
            for (TileEntity tile : new ArrayList<>(world.field_147482_g)) {
                if (tile instanceof INodeBlockEntity<?> nodeBlockEntity) {
                    nodeBlockEntity.syncNodeAfterNetworkInit();
                }
            }
        }
    }

    /** Stops the manager (server stop) and forgets every node. */
    public void shutdown() {
        this.init = false;
        this.nodes.clear();
    }

    public AddNodeResult addNode(INode node, INodeBlockEntity<?> blockEntity) {
        if (!this.init) {
            return new AddNodeResult(AddNodeResult.Status.NOT_INITIALIZED);
        }
        Map<BlockPos, INode> dimension = this.nodes.computeIfAbsent(node.getDimensionId(), id -> new HashMap<>());
        INode present = dimension.get(node.getPos());
        if (present != null && present != node) {
            return new AddNodeResult(AddNodeResult.Status.POSITION_OCCUPIED);
        }
        dimension.put(node.getPos(), node);
        return new AddNodeResult(AddNodeResult.Status.SUCCESS);
    }

    public void removeNode(int dimensionId, BlockPos pos) {
        Map<BlockPos, INode> dimension = this.nodes.get(dimensionId);
        if (dimension != null) {
            dimension.remove(pos);
        }
    }

    /** The node indexed at the position, or null. */
    public INode getNodeAt(int dimensionId, BlockPos pos) {
        Map<BlockPos, INode> dimension = this.nodes.get(dimensionId);
        return dimension == null ? null : dimension.get(pos);
    }

    public static final class AddNodeResult {

        private final Status status;

        public AddNodeResult(Status status) {
            this.status = status;
        }

        public boolean isSuccess() {
            return this.status == Status.SUCCESS;
        }

        public Status getStatus() {
            return this.status;
        }

        public enum Status {
            SUCCESS,
            /** The manager has not been started. */
            NOT_INITIALIZED,
            /** Another node is indexed at that position. */
            POSITION_OCCUPIED
        }
    }
}
