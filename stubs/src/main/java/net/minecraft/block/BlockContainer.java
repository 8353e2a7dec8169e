// Stand-in for Minecraft 1.12.2's BlockContainer: a block with a tile entity (rendered invisible
// unless a subclass says otherwise, as in Minecraft).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumBlockRenderType;

public abstract class BlockContainer extends Block implements ITileEntityProvider {

    protected BlockContainer(Material materialIn) {
        super(materialIn);
    }

    @Override
    public EnumBlockRenderType func_149645_b(IBlockState state) {
        return EnumBlockRenderType.INVISIBLE;
    }
}
