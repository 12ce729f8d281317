// Stand-in for Minecraft 1.21.1 (the host): any level, as a structure manager holds it.
package net.minecraft.world.level;

public interface LevelAccessor {
}
