/*
 * Boots the mod on a mod bus with kill debugging on, then drives a server level holding one
 * outpost start through the game events SANSEvents handles: a login, ten pillager deaths inside
 * the outpost, and a spawn-list filter at its middle block. The data storage is then saved into a
 * shared map and read back through a second storage, and a bad rule is reloaded while the server
 * is current. The level and registries helpers are reused by the tests.
 */
package com.mr.structures_are_not_spawners.example;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mr.structures_are_not_spawners.Config;
import com.mr.structures_are_not_spawners.SANS;
import com.mr.structures_are_not_spawners.SANSEvents;
import com.mr.structures_are_not_spawners.StructureProgressData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.MobSpawnSettings.SpawnerData;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Plays the host's part, as Minecraft and NeoForge do, over the stand-in host in stubs/: starts the
 * mod, loads its config, and runs a world with one pillager outpost through the mod's events.
 */
public final class Example {
    /**
     * Types are matched by instance, since the registry keys ids by identity, so deaths, spawn
     * lists and registration must all use these same objects.
     */
    public static final EntityType<?> PILLAGER = new EntityType<>("entity.minecraft.pillager");
    public static final EntityType<?> ZOMBIE = new EntityType<>("entity.minecraft.zombie");
    /**
     * The one Structure object that chunk starts are stored under and that the spawn filter is
     * asked about.
     */
    public static final Structure OUTPOST = new Structure();
    /** Starts in chunk [4, 4], whose middle is block (72, 72). */
    public static final StructureStart OUTPOST_START = new StructureStart(new ChunkPos(4, 4), new BoundingBox(56, 60, 56, 88, 90, 88));

    private Example() {
    }

    public static void main(String[] args) {
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(SANS.MOD_ID);
        new SANS(modBus, container);
        ModConfig config = container.getConfigs().getFirst();
        Config.DEBUG_KILLS.set(true);
        modBus.post(new ModConfigEvent.Loading(config));

        // The map plays the disk: saving the data storage writes into it, and any storage built
        // over it later reads the same tags.
        Map<String, CompoundTag> savedTags = new HashMap<>();
        ServerLevel level = level(savedTags);
        IEventBus gameBus = BusBuilder.builder().build();
        gameBus.register(SANSEvents.class);
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = new ServerPlayer("Alex");
        server.getPlayerList().getPlayers().add(player);
        // Makes the server, with Alex online, reachable through the static hooks, so messages the
        // mod sends to players reach Alex.
        ServerLifecycleHooks.setCurrentServer(server);
        gameBus.post(new PlayerEvent.PlayerLoggedInEvent(player));

        for (int i = 0; i < 10; i++) {
            // At x 70, y 64 and z 60 to 69, each death is inside the outpost box (x and z 56 to
            // 88, y 60 to 90) of chunk [4, 4].
            gameBus.post(new LivingDeathEvent(new LivingEntity(PILLAGER, level, new BlockPos(70, 64, 60 + i))));
        }
        // What the spawn mixin does when getMobsAt reads the outpost's spawn list.
        var spawns = WeightedRandomList.create(List.of(new SpawnerData(PILLAGER, 1, 1, 1), new SpawnerData(ZOMBIE, 1, 1, 1)));
        // Block (72, 64, 72) is the middle of the start chunk and lies in the box, so the filter
        // works on that start's progress.
        var remaining = SANSEvents.filterClearedStructureSpawns(level, new BlockPos(72, 64, 72), OUTPOST, spawns);
        Registry<EntityType<?>> entities = level.registryAccess().registryOrThrow(Registries.ENTITY_TYPE);
        // Printed through the registry because EntityType's toString gives the description id, not
        // the registry id.
        System.out.println("Outpost spawn list: " + remaining.unwrap().stream().map(entry -> entities.getKey(entry.type)).toList());

        level.getDataStorage().save();
        var saved = new DimensionDataStorage(savedTags).get(StructureProgressData.FACTORY, StructureProgressData.STORAGE_ID);
        // The key is the structure id, '@' and the start chunk as a long: [4, 4] gives 4 + (4 <<
        // 32) = 17179869188.
        System.out.println("Saved kills: " + saved.getKills("minecraft:pillager_outpost@" + OUTPOST_START.getChunkPos().toLong()));

        // Three fields, one short of structure|entities|kills|radius, so the reload rejects it
        // and, with the server still set, warns Alex.
        Config.RULES.set(List.of("minecraft:pillager_outpost|minecraft:pillager|10"));
        modBus.post(new ModConfigEvent.Reloading(config));
        ServerLifecycleHooks.setCurrentServer(null);
    }

    /** A server level over the saved tags, whose loaded chunk [4, 4] holds the outpost start. */
    public static ServerLevel level(Map<String, CompoundTag> savedTags) {
        // A second call over the same map stands for the world loaded again; the chunk must be
        // loaded because structure lookups scan only loaded chunks.
        ServerLevel level = new ServerLevel(registries(), new DimensionDataStorage(savedTags));
        LevelChunk chunk = new LevelChunk(OUTPOST_START.getChunkPos());
        chunk.setStartForStructure(OUTPOST, OUTPOST_START);
        level.getChunkSource().load(chunk);
        return level;
    }

    /** Registries holding the pillager, the zombie and the pillager outpost. */
    public static RegistryAccess registries() {
        RegistryAccess registries = new RegistryAccess(Registries.ENTITY_TYPE, Registries.STRUCTURE);
        registries.registryOrThrow(Registries.ENTITY_TYPE).register(ResourceLocation.parse("minecraft:pillager"), PILLAGER);
        registries.registryOrThrow(Registries.ENTITY_TYPE).register(ResourceLocation.parse("minecraft:zombie"), ZOMBIE);
        registries.registryOrThrow(Registries.STRUCTURE).register(ResourceLocation.parse("minecraft:pillager_outpost"), OUTPOST);
        return registries;
    }
}
