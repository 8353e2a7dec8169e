// Stand-in for Modular Machinery's BlockMachineComponent: the base of machine part blocks (they hold a
// tile entity and are tinted in the machine colour).
package hellfirepvp.modularmachinery.common.block;

import javax.annotation.Nullable;

import net.minecraft.block.BlockContainer;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public abstract class BlockMachineComponent extends BlockContainer implements BlockDynamicColor {

    /** The default machine colour of Modular Machinery's config. */
    public static final int DEFAULT_MACHINE_COLOR = 0xFF4900;

    protected BlockMachineComponent(Material material) {
        super(material);
    }

    @Override
    public int getColorMultiplier(IBlockState state, @Nullable IBlockAccess worldIn, @Nullable BlockPos pos, int tintIndex) {
        // Fixed here; the real block asks its tile.
        return DEFAULT_MACHINE_COLOR;
    }
}
