// Stand-in for Minecraft 1.12.2's ITextComponent: a chat text with a style.
package net.minecraft.util.text;

public interface ITextComponent {

    /** getStyle */
    Style func_150256_b();

    /** setStyle */
    ITextComponent func_150255_a(Style style);

    /** getUnformattedText: the plain (translated) text. */
    String func_150260_c();

    /** getFormattedText: the text with its colour code in front and a reset after it. */
    default String func_150254_d() {
        // Empty text still gets the codes here. Minecraft's leaves an empty component out.
        return func_150256_b().func_150218_j() + func_150260_c() + TextFormatting.RESET;
    }
}
