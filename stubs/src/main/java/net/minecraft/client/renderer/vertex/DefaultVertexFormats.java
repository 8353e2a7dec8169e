// Stand-in for Minecraft 1.12.2's DefaultVertexFormats: the vertex layouts the screen draws with.
package net.minecraft.client.renderer.vertex;

public class DefaultVertexFormats {

    /** POSITION_TEX */
    public static final VertexFormat field_181707_g = new VertexFormat();

}
