// Stand-in for Modular Machinery's ItemDynamicColor: an item whose tint the client asks it for
// (bound as an item colour handler).
package hellfirepvp.modularmachinery.common.item;

import net.minecraft.item.ItemStack;

public interface ItemDynamicColor {

    int getColorFromItemstack(ItemStack stack, int tintIndex);
}
