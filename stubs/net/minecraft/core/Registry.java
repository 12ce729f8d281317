// Stand-in for Minecraft 1.21.1 (the host): values by id, and ids by value.
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class Registry<T> {
    private final Map<ResourceLocation, T> values = new HashMap<>();
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();

    /** Used by the host to fill the registry. */
    public T register(ResourceLocation id, T value) {
        values.put(id, value);
        keys.put(value, id);
        return value;
    }

    /**
     * An unknown id gives null here; Minecraft's entity type registry is defaulted and gives its
     * default.
     */
    public T get(ResourceLocation id) {
        return values.get(id);
    }

    /** Null for a value that was never registered. */
    public ResourceLocation getKey(T value) {
        return keys.get(value);
    }
}
