// Stand-in for Minecraft 1.21.1 (the host): a list of NBT values.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    @Override
    public byte getId() {
        return TAG_LIST;
    }

    /** An empty compound when the element is not one. */
    public CompoundTag getCompound(int index) {
        // An out-of-range index throws here; Minecraft returns an empty compound.
        return get(index) instanceof CompoundTag compound ? compound : new CompoundTag();
    }
}
