// Stand-in for Minecraft 1.21.1 (the host): a level that is not a server level, as on a client.
package net.minecraft.world.level;

public class Level implements LevelAccessor {
}
