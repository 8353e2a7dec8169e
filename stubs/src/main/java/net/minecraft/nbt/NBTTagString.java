// Stand-in for Minecraft 1.12.2's NBTTagString: holds one string.
package net.minecraft.nbt;

public class NBTTagString extends NBTBase {

    private final String data;

    public NBTTagString(String data) {
        // Accepts null, which Minecraft rejects.
        this.data = data;
    }

    public String func_150285_a_() {
        return data;
    }

    @Override
    public byte func_74732_a() {
        return 8;
    }

    @Override
    public NBTTagString func_74737_b() {
        return new NBTTagString(data);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NBTTagString && data.equals(((NBTTagString) other).data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public String toString() {
        // Unescaped, where Minecraft escapes inner quotes and backslashes.
        return '"' + data + '"';
    }
}
