// Stand-in for Minecraft 1.12.2's client I18n: translates through the lang files on the class path
// (the same lookup as the server-side translation I18n).
package net.minecraft.client.resources;

public class I18n {

    /** format(key, args) */
    public static String func_135052_a(String translateKey, Object... parameters) {
        return net.minecraft.util.text.translation.I18n.translate(translateKey, parameters);
    }

    /** hasKey(key) */
    public static boolean func_188566_a(String key) {
        return net.minecraft.util.text.translation.I18n.canTranslate(key);
    }
}
