// Stand-in for Minecraft 1.12.2's ItemBlock: the item of a block; its tooltip is the block's, and
// placing it (Forge's placeBlockAt) sets the block and tells the block who placed it.
package net.minecraft.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class ItemBlock extends Item {

    /** block */
    protected final Block field_150939_a;

    public ItemBlock(Block block) {
        this.field_150939_a = block;
        BLOCK_TO_ITEM.put(block, this);
    }

    /** getBlock */
    public Block func_179223_d() {
        return field_150939_a;
    }

    /** getTranslationKey: the block's. */
    @Override
    public String func_77658_a() {
        return field_150939_a.func_149739_a();
    }

    @Override
    public void func_77624_a(ItemStack stack, @Nullable World worldIn, List<String> tooltip, ITooltipFlag flagIn) {
        field_150939_a.func_190948_a(stack, worldIn, tooltip, flagIn);
    }

    /** Forge: puts the state at the position, then calls the block's onBlockPlacedBy with the player. */
    public boolean placeBlockAt(ItemStack stack, EntityPlayer player, World world, BlockPos pos, EnumFacing side,
                                float hitX, float hitY, float hitZ, IBlockState newState) {
        if (!world.func_180501_a(pos, newState, 11)) {
            return false;
        }
        IBlockState state = world.func_180495_p(pos);
        if (state.func_177230_c() == field_150939_a) {
            // Minecraft first applies the stack's tile entity data here; this stub does not.
            field_150939_a.func_180633_a(world, pos, state, player, stack);
        }
        return true;
    }
}
