// Stand-in for Minecraft 1.12.2's VertexFormat: names the layout of the vertices drawn.
package net.minecraft.client.renderer.vertex;

public class VertexFormat {
}
