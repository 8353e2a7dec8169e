// Stand-in for Forge 1.12.2's IForgeRegistryEntry: an object kept in a registry under its
// registry name (Block and Item extend Impl).
package net.minecraftforge.registries;

import net.minecraft.util.ResourceLocation;

public interface IForgeRegistryEntry<V> {

    V setRegistryName(ResourceLocation name);

    ResourceLocation getRegistryName();

    abstract class Impl<T extends IForgeRegistryEntry<T>> implements IForgeRegistryEntry<T> {

        private ResourceLocation registryName;

        @SuppressWarnings ("unchecked")
        public final T setRegistryName(ResourceLocation name) {
            // A name can be set again here; Forge throws IllegalStateException once a name is set.
            registryName = name;
            return (T) this;
        }

        public final T setRegistryName(String namespace, String path) {
            return setRegistryName(new ResourceLocation(namespace, path));
        }

        public final ResourceLocation getRegistryName() {
            return registryName;
        }
    }
}
