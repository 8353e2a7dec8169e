// Stand-in for Minecraft 1.12.2's Container: the slots of an open screen on the server, closed with
// onContainerClosed.
package net.minecraft.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;

public abstract class Container {

    /** inventorySlots */
    public List<Slot> field_75151_b = new ArrayList<>();
    /** windowId */
    public int field_75152_c;

    /** addSlotToContainer: the slot gets the next slot number. */
    protected Slot func_75146_a(Slot slotIn) {
        slotIn.field_75222_d = field_75151_b.size();
        field_75151_b.add(slotIn);
        return slotIn;
    }

    /** getSlot */
    public Slot func_75139_a(int slotId) {
        return field_75151_b.get(slotId);
    }

    /** onContainerClosed */
    public void func_75134_a(EntityPlayer playerIn) {
    }

    /** canInteractWith */
    public abstract boolean func_75145_c(EntityPlayer playerIn);
}
