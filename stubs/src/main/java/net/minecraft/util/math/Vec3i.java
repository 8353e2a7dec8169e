// Stand-in for Minecraft 1.12.2's Vec3i: an immutable integer x/y/z triple with value equality.
package net.minecraft.util.math;

public class Vec3i implements Comparable<Vec3i> {

    private final int x;
    private final int y;
    private final int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int func_177958_n() {
        return x;
    }

    public int func_177956_o() {
        return y;
    }

    public int func_177952_p() {
        return z;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Vec3i)) {
            return false;
        }
        Vec3i vec = (Vec3i) other;
        return x == vec.x && y == vec.y && z == vec.z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public int compareTo(Vec3i other) {
        if (y != other.y) {
            return y - other.y;
        }
        return z == other.z ? x - other.x : z - other.z;
    }

    /**
     * Prints as "[x=1, y=2, z=3]", while Minecraft's Vec3i prints the class name and braces, such
     * as "BlockPos{x=1, y=2, z=3}".
     */
    @Override
    public String toString() {
        return "[x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
