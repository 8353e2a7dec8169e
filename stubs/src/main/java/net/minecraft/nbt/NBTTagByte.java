// Stand-in for Minecraft 1.12.2's NBTTagByte: holds one byte.
package net.minecraft.nbt;

/**
 * Prints as 5, not Minecraft's 5b.
 */
public class NBTTagByte extends NBTPrimitive {

    private final byte data;

    public NBTTagByte(byte data) {
        this.data = data;
    }

    @Override
    protected Number number() {
        return data;
    }

    @Override
    public byte func_74732_a() {
        return 1;
    }

    @Override
    public NBTTagByte func_74737_b() {
        return new NBTTagByte(data);
    }
}
