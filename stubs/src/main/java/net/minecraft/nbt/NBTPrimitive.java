// Stand-in for Minecraft 1.12.2's NBTPrimitive: a numeric tag that reads back as any number type.
package net.minecraft.nbt;

public abstract class NBTPrimitive extends NBTBase {

    /** The held number. */
    protected abstract Number number();

    public long func_150291_c() {
        return number().longValue();
    }

    public int func_150287_d() {
        // Truncates toward zero (-1.5 gives -1); Minecraft's float and double tags floor instead
        // (-2).
        return number().intValue();
    }

    public byte func_150290_f() {
        return number().byteValue();
    }

    public double func_150286_g() {
        return number().doubleValue();
    }

    public float func_150288_h() {
        return number().floatValue();
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && number().equals(((NBTPrimitive) other).number());
    }

    @Override
    public int hashCode() {
        return number().hashCode() * 31 + func_74732_a();
    }

    @Override
    public String toString() {
        return String.valueOf(number());
    }
}
