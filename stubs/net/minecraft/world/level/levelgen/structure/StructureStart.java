// Stand-in for Minecraft 1.21.1 (the host): one placed structure, kept in the chunk where it starts.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.world.level.ChunkPos;

public class StructureStart {
    /** Stands for no structure; it has no bounding box. */
    public static final StructureStart INVALID_START = new StructureStart(new ChunkPos(0, 0), null);
    private final ChunkPos chunkPos;
    private final BoundingBox boundingBox;

    public StructureStart(ChunkPos chunkPos, BoundingBox boundingBox) {
        this.chunkPos = chunkPos;
        this.boundingBox = boundingBox;
    }

    public ChunkPos getChunkPos() {
        return chunkPos;
    }

    /**
     * Null when invalid here, where Minecraft throws.
     */
    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public boolean isValid() {
        return boundingBox != null;
    }
}
