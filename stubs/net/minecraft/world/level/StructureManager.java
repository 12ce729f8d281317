// Stand-in for Minecraft 1.21.1 (the host): finds the structure starts of a level.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final LevelAccessor level;

    public StructureManager(LevelAccessor level) {
        this.level = level;
    }

    /** The loaded start of the structure whose bounding box holds pos, else INVALID_START. */
    public StructureStart getStructureAt(BlockPos pos, Structure structure) {
        // This stub scans every loaded chunk; Minecraft follows the structure references of the
        // chunk at pos.
        for (LevelChunk chunk : ((ServerLevel) level).getChunkSource().loadedChunks()) {
            StructureStart start = chunk.getStartForStructure(structure);
            if (start != null && start.isValid() && start.getBoundingBox().isInside(pos)) return start;
        }
        return StructureStart.INVALID_START;
    }
}
