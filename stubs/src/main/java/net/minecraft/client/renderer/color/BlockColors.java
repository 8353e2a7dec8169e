// Stand-in for Minecraft 1.12.2's BlockColors: keeps the colour handler bound to each block.
package net.minecraft.client.renderer.color;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.block.Block;

public class BlockColors {

    private final Map<Block, IBlockColor> handlers = new HashMap<>();

    /** registerBlockColorHandler(handler, blocks) */
    public void func_186722_a(IBlockColor blockColor, Block... blocks) {
        for (Block block : blocks) {
            handlers.put(block, blockColor);
        }
    }

    /** The handler bound to the block, or null. */
    @Nullable
    public IBlockColor getColorHandler(Block block) {
        return handlers.get(block);
    }
}
