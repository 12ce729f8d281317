// Stand-in for Minecraft 1.21.1 (the host): the type the spawn mixin targets; mixins are not applied here.
package net.minecraft.world.level.chunk;

public abstract class ChunkGenerator {
}
