/*
 * Exercises the mod through both buses against the example level: rule parsing and warnings, kill
 * counting per structure start, spawn filtering and saved progress. JUnit builds a fresh instance
 * per test, so the buses, saved-tag map and level start empty each time, while startMod registers
 * a new SANS and SANSEvents and loads the single outpost rule. Rules sit in static Config values,
 * so every test sets them through load, and stopServer clears the static server a test may have
 * set.
 */
package com.mr.structures_are_not_spawners;

import static com.mr.structures_are_not_spawners.example.Example.OUTPOST;
import static com.mr.structures_are_not_spawners.example.Example.PILLAGER;
import static com.mr.structures_are_not_spawners.example.Example.ZOMBIE;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mr.structures_are_not_spawners.example.Example;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.MobSpawnSettings.SpawnerData;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/** Runs the mod as the host joins it: SANS on a mod bus, SANSEvents on a game bus, a level of the example. */
class SANSTest {
    /**
     * Fields are structure|entities|required kills|radius in blocks: three pillager kills within
     * 96 blocks clear an outpost start.
     */
    private static final String OUTPOST_RULE = "minecraft:pillager_outpost|minecraft:pillager|3|96";
    /**
     * Structure id, '@' and the start chunk as a long; [4, 4] gives 4 + (4 << 32) = 17179869188.
     */
    private static final String OUTPOST_KEY = "minecraft:pillager_outpost@" + new ChunkPos(4, 4).toLong();
    private static final BlockPos NEAR_OUTPOST = new BlockPos(70, 64, 70);
    /**
     * x 330 lies in the second outpost's box (320 to 336), in chunk 330 / 16 = 20, well outside
     * the first box.
     */
    private static final BlockPos NEAR_SECOND_OUTPOST = new BlockPos(330, 64, 70);
    private final IEventBus modBus = BusBuilder.builder().build();
    private final IEventBus gameBus = BusBuilder.builder().build();
    private final Map<String, CompoundTag> savedTags = new HashMap<>();
    /**
     * Built over savedTags, so another level over the same map reads back whatever this one saved.
     */
    private final ServerLevel level = Example.level(savedTags);
    private ModConfig config;

    @BeforeEach
    void startMod() {
        ModContainer container = new ModContainer(SANS.MOD_ID);
        new SANS(modBus, container);
        config = container.getConfigs().getFirst();
        gameBus.register(SANSEvents.class);
        // Modded rules are used only while this is on, as rejectedEntriesWarnAndLeaveTheOtherRules
        // shows.
        Config.ENABLE_MODDED_RULES.set(true);
        load(List.of(OUTPOST_RULE), List.of());
    }

    @AfterEach
    void stopServer() {
        ServerLifecycleHooks.setCurrentServer(null);
    }

    private void load(List<String> rules, List<String> moddedRules) {
        Config.RULES.set(rules);
        Config.MODDED_RULES.set(moddedRules);
        modBus.post(new ModConfigEvent.Loading(config));
    }

    private void kill(EntityType<?> type, Level where, BlockPos pos, int times) {
        for (int i = 0; i < times; i++) {
            gameBus.post(new LivingDeathEvent(new LivingEntity(type, where, pos)));
        }
    }

    /** A second outpost start, in chunk [20, 4], which NEAR_SECOND_OUTPOST lies in. */
    private LevelChunk loadSecondOutpost() {
        LevelChunk chunk = new LevelChunk(new ChunkPos(20, 4));
        chunk.setStartForStructure(OUTPOST, new StructureStart(chunk.getPos(), new BoundingBox(320, 60, 64, 336, 90, 80)));
        level.getChunkSource().load(chunk);
        return chunk;
    }

    private static StructureProgressData progress(ServerLevel level) {
        // Null until some death has been counted in this level.
        return level.getDataStorage().get(StructureProgressData.FACTORY, StructureProgressData.STORAGE_ID);
    }

    private static WeightedRandomList<SpawnerData> spawns(EntityType<?>... types) {
        return WeightedRandomList.create(List.of(types).stream().map(type -> new SpawnerData(type, 1, 1, 1)).toList());
    }

    private static List<EntityType<?>> filter(ServerLevel level, BlockPos pos, WeightedRandomList<SpawnerData> list) {
        return SANSEvents.filterClearedStructureSpawns(level, pos, OUTPOST, list).unwrap().stream().<EntityType<?>>map(entry -> entry.type).toList();
    }

    @Test
    void rulesLoadFromCustomAndLoadedModdedLists() {
        // With a terralith container present, the rule requiring that mod is kept, giving three
        // rules.
        new ModContainer("terralith");
        // The monument entity list has spaces and guardian twice; it parses to guardian then
        // pillager, trimmed, without the repeat, in first-seen order. Pillager is named by all
        // three rules.
        load(List.of(OUTPOST_RULE, "minecraft:monument|minecraft:guardian, minecraft:pillager,minecraft:guardian|20|50"),
                List.of("terralith:desert_outpost|minecraft:pillager|10|96|terralith"));

        assertEquals(3, Config.rules().size());
        var monument = Config.ruleForStructure(ResourceLocation.parse("minecraft:monument"));
        assertEquals(List.of(ResourceLocation.parse("minecraft:guardian"), ResourceLocation.parse("minecraft:pillager")), monument.entityIds());
        assertEquals(20, monument.requiredKills());
        assertEquals(50, monument.radius());
        assertEquals(3, Config.rulesForEntity(ResourceLocation.parse("minecraft:pillager")).size());
        assertEquals(List.of(monument), Config.rulesForEntity(ResourceLocation.parse("minecraft:guardian")));
        assertTrue(Config.ruleWarnings().isEmpty());
    }

    @Test
    void ruleWarningsReachPlayersAtLoginAndOnReload() {
        ServerPlayer joining = new ServerPlayer("joining");
        gameBus.post(new PlayerEvent.PlayerLoggedInEvent(joining));
        // The loaded rules gave no warnings, so a login sends nothing.
        assertTrue(joining.messages().isEmpty());
        load(List.of(OUTPOST_RULE, "bad"), List.of());
        gameBus.post(new PlayerEvent.PlayerLoggedInEvent(joining));
        assertEquals(List.of("SANS: 1 invalid rule was ignored. Ignoring malformed SANS rule 'bad': expected structure|entities|required_kills|radius_blocks"
                + " (with an optional |required_mod_id) Check the SANS rules in config/structures_are_not_spawners-common.toml."), joining.messages());

        MinecraftServer server = new MinecraftServer();
        server.getPlayerList().getPlayers().addAll(List.of(joining, new ServerPlayer("other")));
        ServerLifecycleHooks.setCurrentServer(server);
        // Both entries are rejected, so the count is two and the wording turns plural; on
        // Reloading the warning goes to every online player at once instead of waiting for a
        // login.
        Config.RULES.set(List.of("bad", "x|y|z|w"));
        modBus.post(new ModConfigEvent.Reloading(config));
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            assertTrue(player.messages().getLast().startsWith("SANS: 2 invalid rules were ignored. Ignoring malformed SANS rule 'bad'"));
        }
    }

    @Test
    void killsNearAStartCountPerStartUntilItIsCleared() {
        LevelChunk other = loadSecondOutpost();
        // Five deaths but only three counted: counting at a start stops once its required kills
        // are reached.
        kill(PILLAGER, level, NEAR_OUTPOST, 5);
        kill(PILLAGER, level, NEAR_SECOND_OUTPOST, 1);

        StructureProgressData data = progress(level);
        assertEquals(3, data.getKills(OUTPOST_KEY));
        assertTrue(data.isCleared(OUTPOST_KEY, Config.rules().getFirst()));
        // The second start keeps its own key; chunk [20, 4] gives 20 + (4 << 32) = 17179869204.
        assertEquals(1, data.getKills("minecraft:pillager_outpost@" + other.getPos().toLong()));
    }

    @Test
    void clearedStructuresStopSpawningTheirGuards() {
        kill(PILLAGER, level, NEAR_OUTPOST, 3);
        // Once cleared, the entity the rule names is dropped from the list and other entities
        // stay.
        assertEquals(List.of(ZOMBIE), filter(level, new BlockPos(72, 64, 72), spawns(PILLAGER, ZOMBIE)));
    }

    @Test
    void progressSurvivesASave() {
        kill(PILLAGER, level, NEAR_OUTPOST, 3);
        // Writes the progress into savedTags, which the reloaded level reads.
        level.getDataStorage().save();

        ServerLevel reloaded = Example.level(savedTags);
        assertEquals(3, progress(reloaded).getKills(OUTPOST_KEY));
        assertEquals(List.of(ZOMBIE), filter(reloaded, NEAR_OUTPOST, spawns(PILLAGER, ZOMBIE)));
    }

    @Test
    void rejectedEntriesWarnAndLeaveTheOtherRules() {
        // Entries: too few and too many fields, zero kills, zero and 513 radius, a blank entity
        // list, an upper-case path, a bad mod id, a second rule for the outpost and mods not
        // loaded. Only OUTPOST_RULE survives from either list.
        load(List.of("a|b|1", "a:a|b|1|2|m|x", "x:a|minecraft:pillager|0|96", "x:b|minecraft:pillager|10|0",
                        "x:c|minecraft:pillager|10|513", "x:d|,,|10|96", "x:E|minecraft:pillager|10|96",
                        "x:f|minecraft:pillager|10|96|Bad!", OUTPOST_RULE, "minecraft:pillager_outpost|minecraft:zombie|5|50",
                        "x:g|minecraft:pillager|10|96|absent_mod"),
                List.of("a:a|b|1|2", "minecraft:pillager_outpost|minecraft:zombie|1|1|structures_are_not_spawners",
                        "x:h|minecraft:pillager|10|96|absent_mod"));
        assertEquals(10, Config.ruleWarnings().size());
        assertEquals(1, Config.rules().size());
        assertEquals(3, Config.ruleForStructure(ResourceLocation.parse("minecraft:pillager_outpost")).requiredKills());

        Config.ENABLE_MODDED_RULES.set(false);
        // With modded rules off the modded list is ignored, so nothing is left.
        load(List.of(), List.of("minecraft:pillager_outpost|minecraft:zombie|1|1|structures_are_not_spawners"));
        assertTrue(Config.rules().isEmpty());

        Config.RULES.set(List.of(OUTPOST_RULE));
        // A Reloading event for some other ModConfig leaves the rules as they were, so the outpost
        // rule set above is not read.
        modBus.post(new ModConfigEvent.Reloading(new ModConfig(ModConfig.Type.COMMON, new ModConfigSpec.Builder().build())));
        assertTrue(Config.rules().isEmpty());
    }

    @Test
    void longWarningsAreCutAndNeedNoServer() {
        String longRule = "x".repeat(200);
        // No server is set, so loading has nobody to message and must not fail; the warning waits
        // for the next login.
        assertDoesNotThrow(() -> load(List.of(longRule), List.of()));
        ServerPlayer player = new ServerPlayer("player");
        gameBus.post(new PlayerEvent.PlayerLoggedInEvent(player));
        // The warning is a 30-character prefix plus 200 x's; it is cut to its first 177 characters
        // (147 x's) and '...' is added.
        String cut = ("Ignoring malformed SANS rule '" + longRule).substring(0, 177) + "...";
        assertEquals("SANS: 1 invalid rule was ignored. " + cut + " Check the SANS rules in config/structures_are_not_spawners-common.toml.", player.messages().getFirst());
    }

    @Test
    void deathsAwayFromALoadedStartOrOfOtherEntitiesAreNotCounted() {
        // The start chunk's middle is (72, 72): a death 97 blocks along x from it is not counted,
        // while one 96 blocks away is, though both lie outside the box.
        kill(PILLAGER, level, new BlockPos(72 + 97, 64, 72), 1);
        kill(ZOMBIE, level, NEAR_OUTPOST, 1);
        // A plain Level, as on a client, is ignored.
        kill(PILLAGER, new Level(), NEAR_OUTPOST, 1);
        assertNull(progress(level));

        // This level has no loaded chunks, so no start is found.
        ServerLevel unloaded = new ServerLevel(Example.registries(), new DimensionDataStorage(new HashMap<>()));
        kill(PILLAGER, unloaded, NEAR_OUTPOST, 1);
        assertNull(progress(unloaded));

        kill(PILLAGER, level, new BlockPos(72 + 96, 64, 72), 1);
        assertEquals(1, progress(level).getKills(OUTPOST_KEY));
    }

    @Test
    void filterKeepsTheOriginalListUnlessTheStartIsCleared() {
        var list = spawns(PILLAGER, ZOMBIE);
        // Not cleared, so the same list instance comes back unfiltered; two kills are still below
        // three.
        assertSame(list, SANSEvents.filterClearedStructureSpawns(level, NEAR_OUTPOST, OUTPOST, list));
        kill(PILLAGER, level, NEAR_OUTPOST, 2);
        loadSecondOutpost();
        kill(PILLAGER, level, NEAR_SECOND_OUTPOST, 3);
        // Clearing the second outpost leaves the first uncleared; (200, 64, 200) is in no start's
        // box; and a cleared start whose list has no pillager still returns the same instance.
        assertSame(list, SANSEvents.filterClearedStructureSpawns(level, NEAR_OUTPOST, OUTPOST, list));
        assertSame(list, SANSEvents.filterClearedStructureSpawns(level, new BlockPos(200, 64, 200), OUTPOST, list));
        var zombies = spawns(ZOMBIE);
        assertSame(zombies, SANSEvents.filterClearedStructureSpawns(level, NEAR_SECOND_OUTPOST, OUTPOST, zombies));
    }

    @Test
    void savedEntriesWithMissingOrWrongFieldsOrNoKillsAreDropped() {
        ListTag entries = new ListTag();
        for (int variant = 0; variant < 4; variant++) {
            CompoundTag entry = new CompoundTag();
            entry.putString("key", "key" + variant);
            entry.putString("structure", "minecraft:pillager_outpost");
            // Variant 0 is the only sound entry; 1 stores chunk as an int, 2 has no kills and 3
            // has negative kills, and all three are dropped, so getKills gives 0 as for an unknown
            // key.
            if (variant == 1) entry.putInt("chunk", 0); else entry.putLong("chunk", 0);
            if (variant != 2) entry.putInt("kills", variant == 3 ? -2 : 5);
            entries.add(entry);
        }
        CompoundTag root = new CompoundTag();
        root.put("structures", entries);
        savedTags.put(StructureProgressData.STORAGE_ID, root);

        StructureProgressData data = progress(Example.level(savedTags));
        assertEquals(List.of(5, 0, 0, 0), List.of(data.getKills("key0"), data.getKills("key1"), data.getKills("key2"), data.getKills("key3")));
    }
}
