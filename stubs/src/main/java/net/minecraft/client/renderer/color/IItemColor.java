// Stand-in for Minecraft 1.12.2's IItemColor: gives an item stack's tint colour.
package net.minecraft.client.renderer.color;

import net.minecraft.item.ItemStack;

public interface IItemColor {

    /** colorMultiplier(stack, tintIndex) */
    int func_186726_a(ItemStack stack, int tintIndex);
}
