// Stand-in for Minecraft 1.12.2's Gui: the base of screens with its texture drawing, a no-op here.
package net.minecraft.client.gui;

public class Gui {

    /** drawModalRectWithCustomSizedTexture(x, y, u, v, width, height, textureWidth, textureHeight) */
    public static void func_146110_a(int x, int y, float u, float v, int width, int height, float textureWidth, float textureHeight) {
    }
}
