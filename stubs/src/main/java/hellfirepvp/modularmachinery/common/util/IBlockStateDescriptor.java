// Stand-in for Modular Machinery's IBlockStateDescriptor: the block states one pattern entry accepts.
// Two descriptors with the same states are equal.
package hellfirepvp.modularmachinery.common.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;

public class IBlockStateDescriptor {

    private final List<IBlockState> applicable;

    private IBlockStateDescriptor(List<IBlockState> applicable) {
        this.applicable = Collections.unmodifiableList(new ArrayList<>(applicable));
    }

    /** Every valid state of the block. */
    public static IBlockStateDescriptor of(Block block) {
        return new IBlockStateDescriptor(block.func_176194_O().func_177619_a());
    }

    public List<IBlockState> getApplicable() {
        return applicable;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof IBlockStateDescriptor other && applicable.equals(other.applicable);
    }

    @Override
    public int hashCode() {
        return applicable.hashCode();
    }

    @Override
    public String toString() {
        return "IBlockStateDescriptor" + applicable;
    }
}
