// Stand-in for Minecraft 1.12.2's GuiContainer: a screen over a container, centred by its size;
// drawing calls the background then the foreground layer.
package net.minecraft.client.gui.inventory;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.inventory.Container;

public abstract class GuiContainer extends GuiScreen {

    /** inventorySlots */
    public Container field_147002_h;
    /** xSize */
    protected int field_146999_f = 176;
    /** ySize */
    protected int field_147000_g = 166;
    /** guiLeft */
    protected int field_147003_i;
    /** guiTop */
    protected int field_147009_r;

    public GuiContainer(Container inventorySlots) {
        this.field_147002_h = inventorySlots;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Unlike Minecraft, this does not set the player's openContainer to this container.
        this.field_147003_i = (this.field_146294_l - this.field_146999_f) / 2;
        this.field_147009_r = (this.field_146295_m - this.field_147000_g) / 2;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146976_a(partialTicks, mouseX, mouseY);
        func_146979_b(mouseX, mouseY);
    }

    /** Forge: guiLeft, the screen x of the panel's left edge. */
    public int getGuiLeft() {
        return this.field_147003_i;
    }

    /** Forge: guiTop, the screen y of the panel's top edge. */
    public int getGuiTop() {
        return this.field_147009_r;
    }

    /** drawGuiContainerBackgroundLayer(partialTicks, mouseX, mouseY) */
    protected abstract void func_146976_a(float partialTicks, int mouseX, int mouseY);

    /** drawGuiContainerForegroundLayer(mouseX, mouseY): drawn relative to guiLeft/guiTop. */
    protected void func_146979_b(int mouseX, int mouseY) {
    }

    /** isPointInRegion(rectX, rectY, rectWidth, rectHeight, pointX, pointY): the rectangle is relative to guiLeft/guiTop. */
    protected boolean func_146978_c(int rectX, int rectY, int rectWidth, int rectHeight, int pointX, int pointY) {
        int x = pointX - this.field_147003_i;
        int y = pointY - this.field_147009_r;
        // The bounds are exact here, while Minecraft widens the rectangle by one pixel on every
        // side.
        return x >= rectX && x < rectX + rectWidth && y >= rectY && y < rectY + rectHeight;
    }

    @Override
    public void func_146281_b() {
        if (this.field_146297_k != null && this.field_146297_k.field_71439_g != null) {
            this.field_147002_h.func_75134_a(this.field_146297_k.field_71439_g);
        }
    }
}
