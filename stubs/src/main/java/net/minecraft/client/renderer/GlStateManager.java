// Stand-in for Minecraft 1.12.2's GlStateManager: OpenGL state calls, no-ops here (no display).
package net.minecraft.client.renderer;

public class GlStateManager {

    /** color(r, g, b, a) */
    public static void func_179131_c(float red, float green, float blue, float alpha) {
    }

    /** enableBlend() */
    public static void func_179147_l() {
    }

    /** pushMatrix() */
    public static void func_179094_E() {
    }

    /** popMatrix() */
    public static void func_179121_F() {
    }

    /** scale(x, y, z) */
    public static void func_179152_a(float x, float y, float z) {
    }
}
