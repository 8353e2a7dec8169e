// Stand-in for Minecraft 1.12.2's GuiScreen: a screen with its size, Minecraft and font; input
// reaches it through the host's mouseClick and mouseWheel entry points (there is no display).
package net.minecraft.client.gui;

import java.io.IOException;

import net.minecraft.client.Minecraft;

import org.lwjgl.input.Mouse;

public class GuiScreen extends Gui {

    /** mc */
    public Minecraft field_146297_k;
    /** width */
    public int field_146294_l;
    /** height */
    public int field_146295_m;
    /** fontRenderer */
    protected FontRenderer field_146289_q;

    /** setWorldAndResolution(mc, width, height): called when the screen is shown. */
    public void func_146280_a(Minecraft mc, int width, int height) {
        this.field_146297_k = mc;
        this.field_146289_q = mc.field_71466_p;
        this.field_146294_l = width;
        this.field_146295_m = height;
        // Unlike Minecraft, no InitGuiEvent is posted before or after initGui, so event handlers
        // can neither cancel nor extend it.
        func_73866_w_();
    }

    /** initGui() */
    public void func_73866_w_() {
    }

    /** drawScreen(mouseX, mouseY, partialTicks) */
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
    }

    /** mouseClicked(mouseX, mouseY, mouseButton) */
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
    }

    /** handleMouseInput(): the current mouse event is read from Mouse. */
    public void func_146274_d() throws IOException {
    }

    /** onGuiClosed() */
    public void func_146281_b() {
    }

    /** Host side: a press of the mouse button at the screen position. */
    public void mouseClick(int mouseX, int mouseY, int mouseButton) throws IOException {
        func_73864_a(mouseX, mouseY, mouseButton);
    }

    /** Host side: a wheel event of the given movement, handled as handleMouseInput handles it. */
    public void mouseWheel(int dWheel) throws IOException {
        Mouse.setEventDWheel(dWheel);
        try {
            func_146274_d();
        } finally {
            Mouse.setEventDWheel(0);
        }
    }
}
