// Stand-in for Minecraft 1.12.2's Item (with Forge's registry name): an item type with its
// translation key and tooltip; knows the item of each block.
package net.minecraft.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.world.World;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class Item extends IForgeRegistryEntry.Impl<Item> {

    /** BLOCK_TO_ITEM: filled as each ItemBlock is made. */
    protected static final Map<Block, Item> BLOCK_TO_ITEM = new HashMap<>();

    private String translationKey;

    /** getItemFromBlock: the block's item, or null when it has none. */
    @Nullable
    public static Item func_150898_a(Block blockIn) {
        // Minecraft returns the air item, not null, for a block without one.
        return BLOCK_TO_ITEM.get(blockIn);
    }

    /** setTranslationKey */
    public Item func_77655_b(String key) {
        this.translationKey = key;
        return this;
    }

    /** getTranslationKey: "item." + the key. */
    public String func_77658_a() {
        return "item." + translationKey;
    }

    /** getTranslationKey of a stack of this item */
    public String func_77667_c(ItemStack stack) {
        return func_77658_a();
    }

    /** addInformation: the item's tooltip lines. */
    public void func_77624_a(ItemStack stack, @Nullable World worldIn, List<String> tooltip, ITooltipFlag flagIn) {
    }

    @Override
    public String toString() {
        return "Item{" + getRegistryName() + "}";
    }
}
