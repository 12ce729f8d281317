// Stand-in for Minecraft 1.21.1 (the host): a level on the server, with its registries, saved data and loaded chunks.
package net.minecraft.server.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final RegistryAccess registryAccess;
    private final DimensionDataStorage dataStorage;
    private final StructureManager structureManager = new StructureManager(this);
    private final ServerChunkCache chunkSource = new ServerChunkCache();

    /**
     * Takes only registries and data storage, unlike Minecraft's, whose constructor also needs the
     * server and world data.
     */
    public ServerLevel(RegistryAccess registryAccess, DimensionDataStorage dataStorage) {
        this.registryAccess = registryAccess;
        this.dataStorage = dataStorage;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }
}
