// Stand-in for Modular Machinery's TaggedPositionBlockArray: a BlockArray whose positions may carry a
// component selector tag.
package hellfirepvp.modularmachinery.common.machine;

import hellfirepvp.modularmachinery.common.crafting.helper.ComponentSelectorTag;
import hellfirepvp.modularmachinery.common.util.BlockArray;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.util.math.BlockPos;

public class TaggedPositionBlockArray extends BlockArray {

    private final Map<BlockPos, ComponentSelectorTag> tags = new HashMap<>();

    public void setTag(BlockPos offset, ComponentSelectorTag tag) {
        tags.put(offset, tag);
    }

    @Nullable
    public ComponentSelectorTag getTag(BlockPos offset) {
        return tags.get(offset);
    }
}
