// Stand-in for Minecraft 1.21.1 (the host): a loaded chunk and the structure starts it holds.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class LevelChunk {
    private final ChunkPos pos;
    private final Map<Structure, StructureStart> starts = new HashMap<>();

    public LevelChunk(ChunkPos pos) {
        this.pos = pos;
    }

    public ChunkPos getPos() {
        return pos;
    }

    /** Null when no start of that structure is in this chunk. */
    public StructureStart getStartForStructure(Structure structure) {
        return starts.get(structure);
    }

    /**
     * Unlike Minecraft, this never marks the chunk unsaved.
     */
    public void setStartForStructure(Structure structure, StructureStart start) {
        starts.put(structure, start);
    }
}
