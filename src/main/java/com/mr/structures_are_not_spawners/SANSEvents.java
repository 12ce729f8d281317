/*
 * Counts kills of rule entities near structure starts and removes those entities from a
 * structure's spawn list once its start is cleared. onLivingDeath looks up rules for the victim's
 * type, finds loaded starts whose start-chunk centre is within each rule's radius, and records a
 * kill in the level's StructureProgressData under a structureId@chunkPos key.
 * filterClearedStructureSpawns builds the same key to read that data. Rule warnings from Config
 * reach players when rules reload and when a player logs in.
 */
package com.mr.structures_are_not_spawners;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

@EventBusSubscriber(modid = SANS.MOD_ID)
public final class SANSEvents {
    private SANSEvents() {
    }

    /**
     * Called by Config.reload. With no running server nothing is sent here, and onPlayerLogin
     * covers players who join later. execute runs the broadcast on the server's own thread.
     */
    static void notifyRuleWarnings(List<String> warnings) {
        if (warnings.isEmpty()) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        Component message = ruleWarningMessage(warnings);
        server.execute(() -> server.getPlayerList().getPlayers().forEach(player -> player.sendSystemMessage(message)));
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        List<String> warnings = Config.ruleWarnings();
        if (warnings.isEmpty() || !(event.getEntity() instanceof ServerPlayer player)) return;
        player.sendSystemMessage(ruleWarningMessage(warnings));
    }

    /**
     * Shows only the count and the first warning. Example: with 3 warnings and a 200-character
     * first warning, the text starts "SANS: 3 invalid rules were ignored." followed by the first
     * 177 characters plus "...", 180 in all. getFirst needs a non-empty list; both callers return
     * early when the list is empty.
     */
    private static Component ruleWarningMessage(List<String> warnings) {
        String count = warnings.size() == 1 ? "1 invalid rule was" : warnings.size() + " invalid rules were";
        String firstWarning = warnings.getFirst();
        if (firstWarning.length() > 180) firstWarning = firstWarning.substring(0, 177) + "...";
        return Component.literal("SANS: " + count + " ignored. " + firstWarning + " Check the SANS rules in config/structures_are_not_spawners-common.toml.");
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Deaths outside a ServerLevel are ignored, since progress is kept in server level data
        // storage.
        if (!(event.getEntity().level() instanceof ServerLevel level)) return;

        LivingEntity victim = event.getEntity();
        List<Match> matches = findMatchingStructures(level, victim.blockPosition(), victim.getType());
        if (matches.isEmpty()) return;

        // computeIfAbsent creates the saved data on the first matching kill; the spawn filter only
        // reads data that already exists.
        var data = level.getDataStorage().computeIfAbsent(StructureProgressData.FACTORY, StructureProgressData.STORAGE_ID);
        // One death can count for several matches, such as two starts in range or two rules naming
        // the same entity.
        for (var match : matches) {
            var rule = match.rule();
            long chunkPos = match.start().getChunkPos().toLong();
            String key = key(rule.structureId(), chunkPos);
            if (data.isCleared(key, rule)) continue;

            // Reading the kill count before and after addKill makes the cleared message fire only
            // on the crossing kill. Example: with 10 required, going from 9 to 10 kills logs it.
            int before = data.getKills(key);
            data.addKill(key, rule.structureId().toString(), chunkPos, rule);
            int after = data.getKills(key);
            if (Config.DEBUG.get() || Config.DEBUG_KILLS.get()) {
                SANS.LOGGER.info("Counted {} near {} {}: {}/{} kills", victim.getType(), rule.structureId(), match.start().getChunkPos(), after, rule.requiredKills());
            }
            if (before < rule.requiredKills() && after >= rule.requiredKills()) {
                SANS.LOGGER.info("Cleared {} at {} after {} kills.", rule.structureId(), match.start().getChunkPos(), after);
            }
        }
    }

    /**
     * Returns original unchanged unless the structure has a rule, saved progress exists, the list
     * holds a rule entity, and the valid start at pos is cleared. The cheap checks run first.
     * Otherwise the result keeps every non-rule entry with its weight, and it is empty if all
     * entries were rule entities.
     */
    public static WeightedRandomList<MobSpawnSettings.SpawnerData> filterClearedStructureSpawns(
            ServerLevel level,
            BlockPos pos,
            Structure structure,
            WeightedRandomList<MobSpawnSettings.SpawnerData> original
    ) {
        if (original.isEmpty() || Config.rules().isEmpty()) return original;

        Registry<Structure> structureRegistry = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
        var structureId = structureRegistry.getKey(structure);
        if (structureId == null) return original;

        var rule = Config.ruleForStructure(structureId);
        if (rule == null) return original;

        // get rather than computeIfAbsent, so a spawn check never creates the saved data.
        StructureProgressData data = level.getDataStorage().get(StructureProgressData.FACTORY, StructureProgressData.STORAGE_ID);
        if (data == null || !data.couldHaveCleared(rule)) return original;

        Registry<EntityType<?>> entityRegistry = level.registryAccess().registryOrThrow(Registries.ENTITY_TYPE);
        boolean containsConfiguredEntity = false;
        // This pre-scan makes the structure start lookup run only when filtering would change the
        // list.
        for (var entry : original.unwrap()) {
            if (rule.entityIds().contains(entityRegistry.getKey(entry.type))) {
                containsConfiguredEntity = true;
                break;
            }
        }
        if (!containsConfiguredEntity) return original;

        // The start that contains pos supplies the chunk key, the same key onLivingDeath built for
        // that start.
        StructureStart start = level.structureManager().getStructureAt(pos, structure);
        if (start == null || start == StructureStart.INVALID_START || !start.isValid()) return original;

        long chunkPos = start.getChunkPos().toLong();
        String key = key(rule.structureId(), chunkPos);
        boolean cleared = data.isCleared(key, rule);
        if (Config.DEBUG.get() || Config.DEBUG_SPAWN_CHECKS.get()) {
            SANS.LOGGER.info("Spawn check {} at {} {}: cleared={}", structureId, start.getChunkPos(), pos, cleared);
        }
        if (!cleared) {
            return original;
        }

        List<MobSpawnSettings.SpawnerData> remaining = new ArrayList<>();
        for (var entry : original.unwrap()) {
            if (!rule.entityIds().contains(entityRegistry.getKey(entry.type))) {
                remaining.add(entry);
            }
        }
        return WeightedRandomList.create(remaining);
    }

    /**
     * Returns an empty list when the type has no registry id or no rule names it. Rules whose
     * structure is missing from this level's registry are skipped.
     */
    private static List<Match> findMatchingStructures(ServerLevel level, BlockPos pos, EntityType<?> entityType) {
        List<Match> matches = new ArrayList<>();
        Registry<EntityType<?>> entityRegistry = level.registryAccess().registryOrThrow(Registries.ENTITY_TYPE);
        var entityId = entityRegistry.getKey(entityType);
        if (entityId == null) return matches;

        List<Config.Rule> matchingRules = Config.rulesForEntity(entityId);
        if (matchingRules.isEmpty()) return matches;

        Registry<Structure> structureRegistry = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
        for (Config.Rule rule : matchingRules) {
            Structure structure = structureRegistry.get(rule.structureId());
            if (structure == null) continue;

            // Chunk range whose centers (block offset 8) may lie within the radius.
            int radius = rule.radius();
            // Example: x = 100 and radius 96 give chunks floorDiv(-4,16) = -1 through
            // floorDiv(188,16) = 11, with centres from -8 to 184. Centres outside 4..196 are then
            // rejected by the distance test. The span is always 64 chunks, so with the 512 cap
            // there are at most 65 chunks per axis.
            int minChunkX = Math.floorDiv(pos.getX() - radius - 8, 16);
            int maxChunkX = Math.floorDiv(pos.getX() + radius - 8, 16);
            int minChunkZ = Math.floorDiv(pos.getZ() - radius - 8, 16);
            int maxChunkZ = Math.floorDiv(pos.getZ() + radius - 8, 16);

            var seenStarts = new HashSet<Long>();
            for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
                for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                    // getChunkNow returns null for unloaded chunks, so the scan never loads chunks
                    // and does not see starts in unloaded ones.
                    LevelChunk chunk = level.getChunkSource().getChunkNow(chunkX, chunkZ);
                    if (chunk == null) continue;
                    StructureStart start = chunk.getStartForStructure(structure);
                    if (start == null || start == StructureStart.INVALID_START || !start.isValid()) continue;

                    ChunkPos startChunk = start.getChunkPos();
                    long startKey = startChunk.toLong();
                    // seenStarts is per rule, so a start is added at most once for each rule.
                    if (!seenStarts.add(startKey)) continue;

                    // Example: pos (100, 64, 100) and a start in chunk (5, 5), centre (88, 88),
                    // give 144 + 144 = 288, which is within 96 squared = 9216, so it matches.
                    // Height is ignored.
                    double dx = startChunk.getMiddleBlockX() - pos.getX();
                    double dz = startChunk.getMiddleBlockZ() - pos.getZ();
                    if (dx * dx + dz * dz <= radius * radius) {
                        matches.add(new Match(rule, start));
                    }
                }
            }
        }
        return matches;
    }

    /**
     * Both handlers build the progress key here, so kills and spawn checks for one start share the
     * same key.
     */
    private static String key(ResourceLocation structureId, long chunkPos) {
        return structureId + "@" + chunkPos;
    }

    private record Match(Config.Rule rule, StructureStart start) {
    }
}
