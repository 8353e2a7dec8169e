/*
 * Builds the access plug's container on Modular Machinery's base container and lays the player's
 * inventory out at a custom offset. It registers the opener as a viewer of the tile and removes
 * them again when the container closes.
 */
package com.ixmeno.common.container;

import com.ixmeno.common.tile.TileAccessPlug;

import hellfirepvp.modularmachinery.common.container.ContainerBase;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Slot;

public class ContainerAccessPlug extends ContainerBase<TileAccessPlug> {

    private static final int INVENTORY_LEFT = 112;
    private static final int INVENTORY_TOP = 131;
    private static final int HOTBAR_TOP = 189;

    public ContainerAccessPlug(final TileAccessPlug owner, final EntityPlayer opening) {
        super(owner, opening);
        owner.addViewer(opening);
    }

    @Override
    protected void addPlayerSlots(final EntityPlayer opening) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Slot indices 9 to 35 are the main inventory; for example, row 1, column 2 gives
                // index 20 at x 148, y 149.
                func_75146_a(new Slot(opening.field_71071_by, column + row * 9 + 9, INVENTORY_LEFT + column * 18, INVENTORY_TOP + row * 18));
            }
        }

        for (int column = 0; column < 9; column++) {
            func_75146_a(new Slot(opening.field_71071_by, column, INVENTORY_LEFT + column * 18, HOTBAR_TOP));
        }
    }

    @Override
    public void func_75134_a(final EntityPlayer playerIn) {
        super.func_75134_a(playerIn);
        owner.removeViewer(playerIn);
    }
}
