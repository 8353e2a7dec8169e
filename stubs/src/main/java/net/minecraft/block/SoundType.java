// Stand-in for Minecraft 1.12.2's SoundType: the sounds of a block (only kept as an identity here).
package net.minecraft.block;

public class SoundType {

    /** STONE */
    public static final SoundType field_185851_d = new SoundType();
    /** METAL */
    public static final SoundType field_185852_e = new SoundType();
}
