// Stand-in for Minecraft 1.12.2's ResourceLocation: a "namespace:path" name (namespace defaults to
// "minecraft", both lower-cased), with value equality.
package net.minecraft.util;

import java.util.Locale;

public class ResourceLocation implements Comparable<ResourceLocation> {

    protected final String field_110626_a;
    protected final String field_110625_b;

    public ResourceLocation(String namespace, String path) {
        this.field_110626_a = (namespace == null || namespace.isEmpty() ? "minecraft" : namespace).toLowerCase(Locale.ROOT);
        this.field_110625_b = path.toLowerCase(Locale.ROOT);
    }

    public ResourceLocation(String location) {
        this(namespaceOf(location), location.substring(location.indexOf(':') + 1));
    }

    private static String namespaceOf(String location) {
        int colon = location.indexOf(':');
        // A one-character namespace is kept here. Minecraft's parsing reads "a:b" as
        // "minecraft:b".
        return colon > 0 ? location.substring(0, colon) : "minecraft";
    }

    /** getNamespace */
    public String func_110624_b() {
        return field_110626_a;
    }

    /** getPath */
    public String func_110623_a() {
        return field_110625_b;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ResourceLocation)) {
            return false;
        }
        ResourceLocation location = (ResourceLocation) other;
        return field_110626_a.equals(location.field_110626_a) && field_110625_b.equals(location.field_110625_b);
    }

    @Override
    public int hashCode() {
        return 31 * field_110626_a.hashCode() + field_110625_b.hashCode();
    }

    @Override
    public int compareTo(ResourceLocation other) {
        int namespace = field_110626_a.compareTo(other.field_110626_a);
        return namespace != 0 ? namespace : field_110625_b.compareTo(other.field_110625_b);
    }

    @Override
    public String toString() {
        return field_110626_a + ':' + field_110625_b;
    }
}
