// Stand-in for Modular Machinery's BlockDynamicColor: a block whose tint the client asks it for
// (bound as a block colour handler).
package hellfirepvp.modularmachinery.common.block;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public interface BlockDynamicColor {

    int getColorMultiplier(IBlockState state, @Nullable IBlockAccess worldIn, @Nullable BlockPos pos, int tintIndex);
}
