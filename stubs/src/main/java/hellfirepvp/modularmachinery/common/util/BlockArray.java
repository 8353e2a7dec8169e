// Stand-in for Modular Machinery's BlockArray: a structure pattern, offsets from the controller to the
// block states accepted there, matched against a world.
package hellfirepvp.modularmachinery.common.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class BlockArray {

    protected final Map<BlockPos, BlockInformation> pattern = new LinkedHashMap<>();

    public void addBlock(BlockPos offset, BlockInformation information) {
        pattern.put(offset, information);
    }

    public Map<BlockPos, BlockInformation> getPattern() {
        return pattern;
    }

    /** Whether every position around {@code center} holds one of the states its entry accepts. */
    public boolean matches(World world, BlockPos center) {
        for (Map.Entry<BlockPos, BlockInformation> entry : pattern.entrySet()) {
            if (!entry.getValue().matches(world, center.func_177971_a(entry.getKey()))) {
                return false;
            }
        }
        return true;
    }

    /** The states accepted at one position of a pattern. */
    public static class BlockInformation {

        private final List<IBlockStateDescriptor> matchingStates = new ArrayList<>();

        public BlockInformation(List<IBlockStateDescriptor> matching) {
            matchingStates.addAll(matching);
        }

        public List<IBlockStateDescriptor> getMatchingStates() {
            return Collections.unmodifiableList(matchingStates);
        }

        public void addMatchingStates(List<IBlockStateDescriptor> states) {
            matchingStates.addAll(states);
        }

        public boolean matches(World world, BlockPos at) {
            IBlockState state = world.func_180495_p(at);
            for (IBlockStateDescriptor descriptor : matchingStates) {
                if (descriptor.getApplicable().contains(state)) {
                    return true;
                }
            }
            return false;
        }
    }
}
