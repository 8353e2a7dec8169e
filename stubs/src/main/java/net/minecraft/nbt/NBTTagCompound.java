// Stand-in for Minecraft 1.12.2's NBTTagCompound: tags by name, read back by type (missing or
// mistyped keys give 0, "", false or an empty tag, as in Minecraft).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class NBTTagCompound extends NBTBase {

    /**
     * Keys iterate in insertion order here; Minecraft keeps tags in a HashMap with no set order.
     */
    private final Map<String, NBTBase> tagMap = new LinkedHashMap<>();

    /** getKeySet */
    public Set<String> func_150296_c() {
        return tagMap.keySet();
    }

    /** getSize */
    public int func_186856_d() {
        return tagMap.size();
    }

    /** hasNoTags */
    public boolean func_82582_d() {
        return tagMap.isEmpty();
    }

    /** setTag */
    public void func_74782_a(String key, NBTBase value) {
        tagMap.put(key, value);
    }

    /** getTag: the tag under the key, or null. */
    public NBTBase func_74781_a(String key) {
        return tagMap.get(key);
    }

    /** getTagId: the type id of the tag under the key, 0 when missing. */
    public byte func_150299_b(String key) {
        NBTBase tag = tagMap.get(key);
        return tag == null ? 0 : tag.func_74732_a();
    }

    /** hasKey */
    public boolean func_74764_b(String key) {
        return tagMap.containsKey(key);
    }

    /** hasKey with a type id; 99 accepts any number. */
    public boolean func_150297_b(String key, int type) {
        int id = func_150299_b(key);
        return id == type || (type == 99 && id >= 1 && id <= 6);
    }

    /** removeTag */
    public void func_82580_o(String key) {
        tagMap.remove(key);
    }

    public void func_74774_a(String key, byte value) {
        tagMap.put(key, new NBTTagByte(value));
    }

    public void func_74768_a(String key, int value) {
        tagMap.put(key, new NBTTagInt(value));
    }

    public void func_74772_a(String key, long value) {
        tagMap.put(key, new NBTTagLong(value));
    }

    public void func_74776_a(String key, float value) {
        tagMap.put(key, new NBTTagFloat(value));
    }

    public void func_74780_a(String key, double value) {
        tagMap.put(key, new NBTTagDouble(value));
    }

    public void func_74778_a(String key, String value) {
        tagMap.put(key, new NBTTagString(value));
    }

    /** setBoolean: stored as a byte, as Minecraft does. */
    public void func_74757_a(String key, boolean value) {
        func_74774_a(key, (byte) (value ? 1 : 0));
    }

    /** setUniqueId: stored as the two longs key+"Most" and key+"Least". */
    public void func_186854_a(String key, UUID value) {
        func_74772_a(key + "Most", value.getMostSignificantBits());
        func_74772_a(key + "Least", value.getLeastSignificantBits());
    }

    /** hasUniqueId */
    public boolean func_186855_b(String key) {
        return func_150297_b(key + "Most", 99) && func_150297_b(key + "Least", 99);
    }

    /** getUniqueId */
    public UUID func_186857_a(String key) {
        return new UUID(func_74763_f(key + "Most"), func_74763_f(key + "Least"));
    }

    private NBTPrimitive primitive(String key) {
        NBTBase tag = tagMap.get(key);
        return tag instanceof NBTPrimitive ? (NBTPrimitive) tag : null;
    }

    public byte func_74771_c(String key) {
        NBTPrimitive tag = primitive(key);
        return tag == null ? 0 : tag.func_150290_f();
    }

    public int func_74762_e(String key) {
        NBTPrimitive tag = primitive(key);
        return tag == null ? 0 : tag.func_150287_d();
    }

    public long func_74763_f(String key) {
        NBTPrimitive tag = primitive(key);
        return tag == null ? 0L : tag.func_150291_c();
    }

    public float func_74760_g(String key) {
        NBTPrimitive tag = primitive(key);
        return tag == null ? 0F : tag.func_150288_h();
    }

    public double func_74769_h(String key) {
        NBTPrimitive tag = primitive(key);
        return tag == null ? 0D : tag.func_150286_g();
    }

    public boolean func_74767_n(String key) {
        return func_74771_c(key) != 0;
    }

    public String func_74779_i(String key) {
        NBTBase tag = tagMap.get(key);
        return tag instanceof NBTTagString ? ((NBTTagString) tag).func_150285_a_() : "";
    }

    /** getCompoundTag: the stored compound, or a new empty one (not stored). */
    public NBTTagCompound func_74775_l(String key) {
        NBTBase tag = tagMap.get(key);
        return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    /** getTagList: the stored list when its elements have the type (or it is empty), else a new empty list. */
    public NBTTagList func_150295_c(String key, int type) {
        NBTBase tag = tagMap.get(key);
        if (tag instanceof NBTTagList) {
            NBTTagList list = (NBTTagList) tag;
            if (list.func_74745_c() == 0 || list.func_150303_d() == type) {
                return list;
            }
        }
        return new NBTTagList();
    }

    @Override
    public byte func_74732_a() {
        return 10;
    }

    @Override
    public NBTTagCompound func_74737_b() {
        NBTTagCompound copy = new NBTTagCompound();
        tagMap.forEach((key, tag) -> copy.tagMap.put(key, tag.func_74737_b()));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NBTTagCompound && tagMap.equals(((NBTTagCompound) other).tagMap);
    }

    @Override
    public int hashCode() {
        return tagMap.hashCode();
    }

    @Override
    public String toString() {
        // Prints as a Java map, {key=value}, where Minecraft prints {key:value}.
        return tagMap.toString();
    }
}
