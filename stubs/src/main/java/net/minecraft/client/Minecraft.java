// Stand-in for Minecraft 1.12.2's Minecraft (the client): one instance with its player, font,
// colour handlers and the screen shown. In this stand-in the client plays through the server's
// player object, so the player is an EntityPlayerMP.
package net.minecraft.client;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.color.BlockColors;
import net.minecraft.client.renderer.color.ItemColors;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.entity.player.EntityPlayerMP;

public class Minecraft {

    /** Scaled size of the game window a screen is laid out in (854x480 at GUI scale 2). */
    public static final int SCREEN_WIDTH = 427;
    public static final int SCREEN_HEIGHT = 240;

    private static final Minecraft INSTANCE = new Minecraft();

    /** player: the client's player, who sends the packets. */
    public EntityPlayerMP field_71439_g;
    /** fontRenderer */
    public FontRenderer field_71466_p = new FontRenderer();
    /** currentScreen */
    public GuiScreen field_71462_r;

    private final BlockColors blockColors = new BlockColors();
    private final ItemColors itemColors = new ItemColors();
    private final TextureManager textureManager = new TextureManager();

    /** getMinecraft() */
    public static Minecraft func_71410_x() {
        return INSTANCE;
    }

    /** getBlockColors() */
    public BlockColors func_184125_al() {
        return blockColors;
    }

    public ItemColors getItemColors() {
        return itemColors;
    }

    /** getTextureManager() */
    public TextureManager func_110434_K() {
        return textureManager;
    }

    /** displayGuiScreen(screen): closes the screen shown, then lays out and shows the new one (null shows none). */
    public void func_147108_a(GuiScreen screen) {
        // Unlike Minecraft, this posts no GuiOpenEvent and never turns null into the main menu or
        // the game-over screen.
        if (field_71462_r != null) {
            field_71462_r.func_146281_b();
        }
        field_71462_r = screen;
        if (screen != null) {
            screen.func_146280_a(this, SCREEN_WIDTH, SCREEN_HEIGHT);
        }
    }
}
