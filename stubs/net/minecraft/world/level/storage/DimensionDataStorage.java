// Stand-in for Minecraft 1.21.1 (the host): a level's saved data, written into tags kept in memory
// in place of the files of a world.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {
    };
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> savedTags;

    /** Reads what an earlier storage saved into savedTags, and saves there. */
    public DimensionDataStorage(Map<String, CompoundTag> savedTags) {
        this.savedTags = savedTags;
    }

    /** Null when nothing was created or saved under the name. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null && savedTags.containsKey(name)) {
            // The factory's DataFixTypes is ignored here; Minecraft first updates the saved tag
            // with it.
            data = factory.deserializer().apply(savedTags.get(name), REGISTRIES);
            cache.put(name, data);
        }
        return (T) data;
    }

    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data == null) {
            data = factory.constructor().get();
            cache.put(name, data);
        }
        return data;
    }

    /** Writes each dirty data through its own save. */
    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                savedTags.put(name, data.save(new CompoundTag(), REGISTRIES));
                data.setDirty(false);
            }
        });
    }
}
