// Stand-in for Minecraft 1.12.2's ItemStack: an item and a count (EMPTY has no item).
package net.minecraft.item;

import javax.annotation.Nullable;

import net.minecraft.block.Block;

public final class ItemStack {

    /** EMPTY */
    public static final ItemStack field_190927_a = new ItemStack((Item) null);

    @Nullable
    private final Item item;
    private int stackSize;

    public ItemStack(Block blockIn) {
        this(Item.func_150898_a(blockIn));
    }

    public ItemStack(@Nullable Item itemIn) {
        this(itemIn, 1);
    }

    public ItemStack(@Nullable Item itemIn, int amount) {
        this.item = itemIn;
        this.stackSize = amount;
    }

    /** isEmpty */
    public boolean func_190926_b() {
        return this == field_190927_a || item == null || stackSize <= 0;
    }

    /** getItem: null for an empty stack. */
    @Nullable
    public Item func_77973_b() {
        // Minecraft gives the air item here, never null.
        return func_190926_b() ? null : item;
    }

    /** getCount */
    public int func_190916_E() {
        return func_190926_b() ? 0 : stackSize;
    }

    /** setCount */
    public void func_190920_e(int size) {
        this.stackSize = size;
    }

    @Override
    public String toString() {
        return stackSize + "x" + item;
    }
}
