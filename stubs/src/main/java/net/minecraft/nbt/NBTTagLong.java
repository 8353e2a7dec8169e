// Stand-in for Minecraft 1.12.2's NBTTagLong: holds one long.
package net.minecraft.nbt;

/**
 * Prints as 5, not Minecraft's 5L.
 */
public class NBTTagLong extends NBTPrimitive {

    private final long data;

    public NBTTagLong(long data) {
        this.data = data;
    }

    @Override
    protected Number number() {
        return data;
    }

    @Override
    public byte func_74732_a() {
        return 4;
    }

    @Override
    public NBTTagLong func_74737_b() {
        return new NBTTagLong(data);
    }
}
