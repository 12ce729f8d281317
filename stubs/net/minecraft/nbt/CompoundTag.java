// Stand-in for Minecraft 1.21.1 (the host): named NBT values.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Tag> values = new HashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    public void put(String key, Tag value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        put(key, new Value(TAG_STRING, value));
    }

    public void putLong(String key, long value) {
        put(key, new Value(TAG_LONG, value));
    }

    public void putInt(String key, int value) {
        put(key, new Value(TAG_INT, value));
    }

    /** True only when the key holds a value of that type. */
    public boolean contains(String key, int type) {
        Tag value = values.get(key);
        return value != null && value.getId() == type;
    }

    public String getString(String key) {
        return contains(key, TAG_STRING) ? (String) ((Value) values.get(key)).value() : "";
    }

    /**
     * Here, and in getInt, only a tag of exactly this type is read; Minecraft converts any numeric
     * tag.
     */
    public long getLong(String key) {
        return contains(key, TAG_LONG) ? (Long) ((Value) values.get(key)).value() : 0L;
    }

    public int getInt(String key) {
        return contains(key, TAG_INT) ? (Integer) ((Value) values.get(key)).value() : 0;
    }

    /** An empty list when the key holds no list of that element type. */
    public ListTag getList(String key, int type) {
        if (contains(key, TAG_LIST)) {
            ListTag list = (ListTag) values.get(key);
            if (list.size() == 0 || list.get(0).getId() == type) return list;
        }
        return new ListTag();
    }

    private record Value(byte getId, Object value) implements Tag {
    }
}
