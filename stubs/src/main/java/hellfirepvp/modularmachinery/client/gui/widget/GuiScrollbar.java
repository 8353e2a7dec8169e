// Stand-in for Modular Machinery's GuiScrollbar: a vertical scrollbar keeping its place on screen, its
// scroll range and position; the mouse wheel and clicks on the bar move it. Drawing is a no-op.
package hellfirepvp.modularmachinery.client.gui.widget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;

public class GuiScrollbar {

    public static final int WIDTH = 12;

    private int left;
    private int top;
    private int height;
    private int minScroll = 0;
    private int maxScroll = 0;
    private int pageSize = 1;
    private int currentScroll = 0;

    public GuiScrollbar setLeft(int left) {
        this.left = left;
        return this;
    }

    public GuiScrollbar setTop(int top) {
        this.top = top;
        return this;
    }

    public GuiScrollbar setHeight(int height) {
        this.height = height;
        return this;
    }

    /** Sets the scroll range and the step of one wheel notch; the position is kept inside the range. */
    public GuiScrollbar setRange(int min, int max, int pageSize) {
        this.minScroll = min;
        this.maxScroll = max;
        this.pageSize = pageSize;
        applyRange();
        return this;
    }

    public int getCurrentScroll() {
        return currentScroll;
    }

    public void draw(GuiScreen gui, Minecraft mc) {
        // Rendering is not part of the stand-in.
    }

    /** One wheel notch: up (positive) scrolls towards the start, down towards the end. */
    public void wheel(int delta) {
        if (delta == 0) {
            return;
        }
        currentScroll += (delta > 0 ? -1 : 1) * pageSize;
        applyRange();
    }

    /** A click on the bar scrolls to the point clicked; clicks elsewhere are ignored. */
    public void click(int mouseX, int mouseY) {
        if (mouseX < left || mouseX >= left + WIDTH || mouseY < top || mouseY >= top + height || height <= 0) {
            return;
        }
        currentScroll = minScroll + Math.round((float) (mouseY - top) * (maxScroll - minScroll) / (height - 1));
        applyRange();
    }

    private void applyRange() {
        currentScroll = Math.max(minScroll, Math.min(currentScroll, maxScroll));
    }
}
