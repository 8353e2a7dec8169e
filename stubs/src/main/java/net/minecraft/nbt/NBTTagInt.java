// Stand-in for Minecraft 1.12.2's NBTTagInt: holds one int.
package net.minecraft.nbt;

public class NBTTagInt extends NBTPrimitive {

    private final int data;

    public NBTTagInt(int data) {
        this.data = data;
    }

    @Override
    protected Number number() {
        return data;
    }

    @Override
    public byte func_74732_a() {
        return 3;
    }

    @Override
    public NBTTagInt func_74737_b() {
        return new NBTTagInt(data);
    }
}
