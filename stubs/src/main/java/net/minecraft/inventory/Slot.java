// Stand-in for Minecraft 1.12.2's Slot: one inventory slot shown at a position of a container screen.
package net.minecraft.inventory;

import net.minecraft.item.ItemStack;

public class Slot {

    private final int slotIndex;
    /** inventory */
    public final IInventory field_75224_c;
    /** slotNumber: the index in the container, set when added */
    public int field_75222_d;
    /** xPos */
    public int field_75223_e;
    /** yPos */
    public int field_75221_f;

    public Slot(IInventory inventoryIn, int index, int xPosition, int yPosition) {
        this.field_75224_c = inventoryIn;
        this.slotIndex = index;
        this.field_75223_e = xPosition;
        this.field_75221_f = yPosition;
    }

    /** Forge: the index of the slot in its inventory. */
    public int getSlotIndex() {
        return slotIndex;
    }

    /** getStack */
    public ItemStack func_75211_c() {
        return field_75224_c.func_70301_a(slotIndex);
    }

    /** putStack */
    public void func_75215_d(ItemStack stack) {
        // Minecraft also marks the inventory dirty here; this stub does not.
        field_75224_c.func_70299_a(slotIndex, stack);
    }

    /** getHasStack */
    public boolean func_75216_d() {
        return !func_75211_c().func_190926_b();
    }
}
