// Stand-in for Minecraft 1.12.2's NBTTagDouble: holds one double.
package net.minecraft.nbt;

/**
 * Prints as 2.0, not Minecraft's 2.0d.
 */
public class NBTTagDouble extends NBTPrimitive {

    private final double data;

    public NBTTagDouble(double data) {
        this.data = data;
    }

    @Override
    protected Number number() {
        return data;
    }

    @Override
    public byte func_74732_a() {
        return 6;
    }

    @Override
    public NBTTagDouble func_74737_b() {
        return new NBTTagDouble(data);
    }
}
