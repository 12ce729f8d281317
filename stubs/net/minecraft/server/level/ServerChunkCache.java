// Stand-in for Minecraft 1.21.1 (the host): the chunks a server level has loaded.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final Map<Long, LevelChunk> chunks = new HashMap<>();

    /** Used by the host when a chunk loads. */
    public void load(LevelChunk chunk) {
        chunks.put(chunk.getPos().toLong(), chunk);
    }

    public Collection<LevelChunk> loadedChunks() {
        return chunks.values();
    }

    /** Null for a chunk that is not loaded. */
    public LevelChunk getChunkNow(int x, int z) {
        return chunks.get(new ChunkPos(x, z).toLong());
    }
}
