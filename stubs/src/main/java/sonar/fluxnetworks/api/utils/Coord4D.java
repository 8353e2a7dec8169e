// Stand-in for Flux Networks' Coord4D: a block position with its dimension.
package sonar.fluxnetworks.api.utils;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;

public class Coord4D {

    private final int x;
    private final int y;
    private final int z;
    private final int dimension;

    public Coord4D(TileEntity tile) {
        BlockPos pos = tile.func_174877_v();
        this.x = pos.func_177958_n();
        this.y = pos.func_177956_o();
        this.z = pos.func_177952_p();
        this.dimension = tile.func_145831_w().field_73011_w.getDimension();
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getZ() {
        return this.z;
    }

    public int getDimension() {
        return this.dimension;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Coord4D coord && coord.x == this.x && coord.y == this.y && coord.z == this.z && coord.dimension == this.dimension;
    }

    @Override
    public int hashCode() {
        return ((this.x * 31 + this.y) * 31 + this.z) * 31 + this.dimension;
    }

    @Override
    public String toString() {
        return "[" + this.x + ", " + this.y + ", " + this.z + " @ " + this.dimension + "]";
    }
}
