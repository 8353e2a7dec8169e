// Stand-in for Minecraft 1.12.2's Style: the colour of a text component.
package net.minecraft.util.text;

public class Style {

    private TextFormatting color;

    /** getColor */
    public TextFormatting func_150215_a() {
        return color;
    }

    /** setColor */
    public Style func_150238_a(TextFormatting color) {
        this.color = color;
        return this;
    }

    /** getFormattingCode */
    public String func_150218_j() {
        // Only the colour is used here. Minecraft's also adds the bold, italic and other style
        // codes.
        return color == null ? "" : color.toString();
    }
}
