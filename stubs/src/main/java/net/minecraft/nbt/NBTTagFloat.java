// Stand-in for Minecraft 1.12.2's NBTTagFloat: holds one float.
package net.minecraft.nbt;

/**
 * Prints as 2.0, not Minecraft's 2.0f.
 */
public class NBTTagFloat extends NBTPrimitive {

    private final float data;

    public NBTTagFloat(float data) {
        this.data = data;
    }

    @Override
    protected Number number() {
        return data;
    }

    @Override
    public byte func_74732_a() {
        return 5;
    }

    @Override
    public NBTTagFloat func_74737_b() {
        return new NBTTagFloat(data);
    }
}
