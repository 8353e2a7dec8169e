// Stand-in for Minecraft 1.12.2's ChunkPos: a chunk's x/z coordinates with value equality.
package net.minecraft.util.math;

public class ChunkPos {

    public final int field_77276_a;
    public final int field_77275_b;

    public ChunkPos(int x, int z) {
        this.field_77276_a = x;
        this.field_77275_b = z;
    }

    public ChunkPos(BlockPos pos) {
        this(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ChunkPos)) {
            return false;
        }
        ChunkPos pos = (ChunkPos) other;
        return field_77276_a == pos.field_77276_a && field_77275_b == pos.field_77275_b;
    }

    @Override
    public int hashCode() {
        return 1664525 * field_77276_a + 1013904223 ^ 1664525 * (field_77275_b ^ -559038737) + 1013904223;
    }

    @Override
    public String toString() {
        return "[" + field_77276_a + ", " + field_77275_b + "]";
    }
}
