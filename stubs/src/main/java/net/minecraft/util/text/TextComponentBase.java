// Stand-in for Minecraft 1.12.2's TextComponentBase: keeps a component's style.
package net.minecraft.util.text;

public abstract class TextComponentBase implements ITextComponent {

    private Style style;

    @Override
    public Style func_150256_b() {
        if (style == null) {
            style = new Style();
        }
        return style;
    }

    @Override
    public ITextComponent func_150255_a(Style style) {
        this.style = style;
        return this;
    }

    @Override
    public String toString() {
        // Plain text here; Minecraft's components print their fields.
        return func_150260_c();
    }
}
