// Stand-in for Modular Machinery's ContainerBase: a container over a tile entity that adds the opening
// player's inventory slots (main inventory, then hotbar).
package hellfirepvp.modularmachinery.common.container;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.tileentity.TileEntity;

public abstract class ContainerBase<T extends TileEntity> extends Container {

    protected final T owner;

    public ContainerBase(T owner, EntityPlayer opening) {
        this.owner = owner;
        addPlayerSlots(opening);
    }

    protected void addPlayerSlots(EntityPlayer opening) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                func_75146_a(new Slot(opening.field_71071_by, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            func_75146_a(new Slot(opening.field_71071_by, column, 8 + column * 18, 142));
        }
    }

    /** canInteractWith: while the tile is still in place. */
    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return !owner.func_145837_r();
    }
}
