// Stand-in for Minecraft 1.12.2's BlockPos: a block position, with offsets and Minecraft's packing
// into one long (26 bits x, 12 bits y, 26 bits z).
package net.minecraft.util.math;

import net.minecraft.util.EnumFacing;

public class BlockPos extends Vec3i {

    public static final BlockPos field_177992_a = new BlockPos(0, 0, 0);

    private static final int NUM_X_BITS = 26;
    private static final int NUM_Z_BITS = NUM_X_BITS;
    private static final int NUM_Y_BITS = 64 - NUM_X_BITS - NUM_Z_BITS;
    private static final int Y_SHIFT = NUM_Z_BITS;
    private static final int X_SHIFT = Y_SHIFT + NUM_Y_BITS;
    private static final long X_MASK = (1L << NUM_X_BITS) - 1L;
    private static final long Y_MASK = (1L << NUM_Y_BITS) - 1L;
    private static final long Z_MASK = (1L << NUM_Z_BITS) - 1L;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos(Vec3i source) {
        this(source.func_177958_n(), source.func_177956_o(), source.func_177952_p());
    }

    /** add */
    public BlockPos func_177982_a(int x, int y, int z) {
        return x == 0 && y == 0 && z == 0 ? this
                : new BlockPos(func_177958_n() + x, func_177956_o() + y, func_177952_p() + z);
    }

    /** add */
    public BlockPos func_177971_a(Vec3i vec) {
        return func_177982_a(vec.func_177958_n(), vec.func_177956_o(), vec.func_177952_p());
    }

    /** subtract */
    public BlockPos func_177973_b(Vec3i vec) {
        return func_177982_a(-vec.func_177958_n(), -vec.func_177956_o(), -vec.func_177952_p());
    }

    /** offset by one block towards the facing */
    public BlockPos func_177972_a(EnumFacing facing) {
        return func_177982_a(facing.func_82601_c(), facing.func_96559_d(), facing.func_82599_e());
    }

    /** toLong */
    public long func_177986_g() {
        return ((long) func_177958_n() & X_MASK) << X_SHIFT
                | ((long) func_177956_o() & Y_MASK) << Y_SHIFT
                | ((long) func_177952_p() & Z_MASK);
    }

    /** fromLong */
    public static BlockPos func_177969_a(long serialized) {
        int x = (int) (serialized << (64 - X_SHIFT - NUM_X_BITS) >> (64 - NUM_X_BITS));
        int y = (int) (serialized << (64 - Y_SHIFT - NUM_Y_BITS) >> (64 - NUM_Y_BITS));
        int z = (int) (serialized << (64 - NUM_Z_BITS) >> (64 - NUM_Z_BITS));
        return new BlockPos(x, y, z);
    }
}
