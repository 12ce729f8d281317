// Stand-in for Minecraft 1.21.1 (the host): the registries of a level.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public final class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    /** Starts an empty registry under each key. */
    public RegistryAccess(ResourceKey<?>... keys) {
        for (var key : keys) {
            registries.put(key, new Registry<>());
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> registryOrThrow(ResourceKey<Registry<T>> key) {
        Registry<?> registry = registries.get(key);
        if (registry == null) throw new IllegalStateException("Missing registry " + key.location());
        return (Registry<T>) registry;
    }
}
