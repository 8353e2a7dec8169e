// Stand-in for Minecraft 1.12.2's Blocks: the vanilla blocks the stand-ins need (air).
package net.minecraft.init;

import net.minecraft.block.Block;
import net.minecraft.block.BlockAir;
import net.minecraft.util.ResourceLocation;

public class Blocks {

    /** AIR */
    public static final Block field_150350_a = new BlockAir().setRegistryName(new ResourceLocation("minecraft", "air"));
}
