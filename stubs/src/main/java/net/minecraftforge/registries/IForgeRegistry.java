// Stand-in for Forge 1.12.2's IForgeRegistry: the entries of one registry type, by registry name.
package net.minecraftforge.registries;

import net.minecraft.util.ResourceLocation;

public interface IForgeRegistry<V extends IForgeRegistryEntry<V>> {

    Class<V> getRegistrySuperType();

    void register(V value);

    V getValue(ResourceLocation key);
}
