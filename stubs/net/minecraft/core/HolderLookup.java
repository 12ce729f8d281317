// Stand-in for Minecraft 1.21.1 (the host): registry lookups handed to saved data; none are needed here.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
