package com.ixmeno.common.registry;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.IForgeRegistryEntry;

/**
 * Queues registry entries until the registry event of their type fires; each queued entry is
 * pushed into the registry whose type it is an instance of.
 */
public class GenericRegistryPrimer {
    /**
     * The single shared queue; the private constructor keeps every caller on it.
     */
    public static final GenericRegistryPrimer INSTANCE = new GenericRegistryPrimer();

    /**
     * Kept in queue order, duplicates included.
     */
    private final List<Object> primed = new ArrayList<>();

    private GenericRegistryPrimer() {}

    public <T> T register(T entry) {
        primed.add(entry);
        return entry;
    }

    /**
     * Drops every queued entry of the given registry type.
     */
    public void wipe(Class<?> registryType) {
        primed.removeIf(registryType::isInstance);
    }

    /**
     * Entries stay queued after filling, and only wipe removes them. The isInstance check means
     * the cast cannot fail, and entries of other types wait for their own event.
     */
    public <V extends IForgeRegistryEntry<V>> void fillRegistry(Class<V> registryType, IForgeRegistry<V> registry) {
        for (Object entry : primed) {
            if (registryType.isInstance(entry)) {
                registry.register(registryType.cast(entry));
            }
        }
    }
}
