// Stand-in for Minecraft 1.12.2's TextComponentTranslation: a lang key and its arguments, read as the
// translated text (nested components are translated too).
package net.minecraft.util.text;

import net.minecraft.util.text.translation.I18n;

public class TextComponentTranslation extends TextComponentBase {

    private final String key;
    private final Object[] formatArgs;

    public TextComponentTranslation(String translationKey, Object... args) {
        this.key = translationKey;
        this.formatArgs = args;
    }

    /** getKey */
    public String func_150268_i() {
        return key;
    }

    /** getFormatArgs */
    public Object[] func_150271_j() {
        return formatArgs;
    }

    @Override
    public String func_150260_c() {
        Object[] args = new Object[formatArgs.length];
        for (int i = 0; i < formatArgs.length; i++) {
            Object arg = formatArgs[i];
            args[i] = arg instanceof ITextComponent ? ((ITextComponent) arg).func_150260_c() : arg;
        }
        return I18n.translate(key, args);
    }
}
