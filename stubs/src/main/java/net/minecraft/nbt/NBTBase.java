// Stand-in for Minecraft 1.12.2's NBTBase: the common type of every NBT tag, with its type id and a deep copy.
package net.minecraft.nbt;

public abstract class NBTBase {

    /** The tag's type id (1 byte, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound). */
    public abstract byte func_74732_a();

    /** A deep copy of the tag. */
    public abstract NBTBase func_74737_b();
}
