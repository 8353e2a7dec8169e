// Stand-in for Modular Machinery CE's BlockArrayCache: a pattern (built facing north) turned to a
// controller's facing. The turned copy shares the position entries of the original.
package hellfirepvp.modularmachinery.common.util;

import hellfirepvp.modularmachinery.common.crafting.helper.ComponentSelectorTag;
import hellfirepvp.modularmachinery.common.machine.TaggedPositionBlockArray;

import java.util.Map;

import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;

public class BlockArrayCache {

    public static TaggedPositionBlockArray getBlockArrayCache(TaggedPositionBlockArray pattern, EnumFacing facing) {
        if (facing == EnumFacing.NORTH || facing.func_96559_d() != 0) {
            return pattern;
        }
        TaggedPositionBlockArray rotated = new TaggedPositionBlockArray();
        for (Map.Entry<BlockPos, BlockArray.BlockInformation> entry : pattern.getPattern().entrySet()) {
            BlockPos turned = entry.getKey();
            // Quarter turns clockwise (seen from above) from north to the facing.
            for (EnumFacing at = EnumFacing.NORTH; at != facing; at = at.func_176746_e()) {
                turned = new BlockPos(-turned.func_177952_p(), turned.func_177956_o(), turned.func_177958_n());
            }
            rotated.addBlock(turned, entry.getValue());
            ComponentSelectorTag tag = pattern.getTag(entry.getKey());
            if (tag != null) {
                rotated.setTag(turned, tag);
            }
        }
        return rotated;
    }
}
