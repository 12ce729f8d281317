// Stand-in for Minecraft 1.21.1 (the host): a chunk's position.
package net.minecraft.world.level;

public record ChunkPos(int x, int z) {
    /** x in the low 32 bits, z in the high ones. */
    public long toLong() {
        return (x & 0xFFFFFFFFL) | ((long) z << 32);
    }

    public int getMiddleBlockX() {
        return x * 16 + 8;
    }

    public int getMiddleBlockZ() {
        return z * 16 + 8;
    }

    @Override
    public String toString() {
        return "[" + x + ", " + z + "]";
    }
}
