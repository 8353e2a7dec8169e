// Stand-in for Modular Machinery's ItemBlockMachineComponent: the item of a machine part block,
// tinted like its block.
package hellfirepvp.modularmachinery.common.item;

import hellfirepvp.modularmachinery.common.block.BlockDynamicColor;

import net.minecraft.block.Block;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;

public class ItemBlockMachineComponent extends ItemBlock implements ItemDynamicColor {

    public ItemBlockMachineComponent(Block block) {
        super(block);
    }

    @Override
    public int getColorFromItemstack(ItemStack stack, int tintIndex) {
        Block block = func_179223_d();
        if (block instanceof BlockDynamicColor dynamicColor) {
            return dynamicColor.getColorMultiplier(block.func_176223_P(), null, null, tintIndex);
        }
        return 0xFFFFFF;
    }
}
