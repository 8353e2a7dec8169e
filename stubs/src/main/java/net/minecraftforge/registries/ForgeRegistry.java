// Stand-in for Forge 1.12.2's ForgeRegistry: keeps the registered entries by registry name, in
// registration order.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.util.ResourceLocation;

/**
 * A repeated name silently replaces the older entry here; Forge rejects duplicate names.
 */
public class ForgeRegistry<V extends IForgeRegistryEntry<V>> implements IForgeRegistry<V> {

    private final Class<V> superType;
    private final Map<ResourceLocation, V> entries = new LinkedHashMap<>();

    public ForgeRegistry(Class<V> superType) {
        this.superType = superType;
    }

    @Override
    public Class<V> getRegistrySuperType() {
        return superType;
    }

    @Override
    public void register(V value) {
        entries.put(Objects.requireNonNull(value.getRegistryName(), "registry name of " + value), value);
    }

    @Override
    public V getValue(ResourceLocation key) {
        return entries.get(key);
    }
}
