/*
 * Holds the mod's configuration spec and turns its rule strings into an immutable lookup snapshot.
 * The spec defines custom rules, mod-gated rules with an on/off switch, and three debug flags. On
 * each load or reload event for this spec, reload parses the custom rules first and then, if
 * enabled, the modded rules, building per-structure and per-entity indexes plus a warnings list.
 * The result replaces a single volatile snapshot, so rules, ruleForStructure and rulesForEntity
 * read one complete set. Until the first load, every query returns empty results.
 */
package com.mr.structures_are_not_spawners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class Config {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Each entry has four pipe-separated fields and may take a fifth, a required mod id. The
     * element validator only checks that each element is a String; field checks happen in
     * parseRules, which turns bad entries into warnings instead of rejecting the config.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> RULES = BUILDER
            .comment("Custom rules. Format: structure_id|entity_id,entity_id|required_kills|radius_blocks")
            .comment("Example: minecraft:pillager_outpost|minecraft:pillager|10|96")
            .comment("The radius is measured from the structure start chunk center; maximum radius is 512 blocks.")
            .defineListAllowEmpty("rules", List.of(
                    "minecraft:monument|minecraft:guardian,minecraft:elder_guardian|20|96",
                    "minecraft:pillager_outpost|minecraft:pillager|10|96"
            ), () -> "", Config::isString);
    /**
     * When false, reload skips MODDED_RULES entirely, so none of its entries are parsed or warned
     * about.
     */
    public static final ModConfigSpec.BooleanValue ENABLE_MODDED_RULES = BUILDER
            .comment("Enable the optional built-in rules in moddedRules when their required mods are loaded.")
            .define("enableModdedRules", true);
    /**
     * Every entry here needs exactly five fields. An entry is dropped without a warning when a
     * custom rule already claims its structure or when its mod is not loaded.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> MODDED_RULES = BUILDER
            .comment("Optional integration rules. Format: structure_id|entity_id,entity_id|required_kills|radius_blocks|required_mod_id")
            .comment("An entry is active only while its required mod is loaded. Custom rules above take precedence.")
            .defineListAllowEmpty("moddedRules", List.of(
                    "repurposed_structures:outpost_badlands|minecraft:pillager|10|96|repurposed_structures",
                    "repurposed_structures:outpost_birch|minecraft:pillager|10|96|repurposed_structures",
                    "repurposed_structures:outpost_desert|minecraft:pillager|10|96|repurposed_structures",
                    "repurposed_structures:outpost_giant_tree_taiga|minecraft:pillager|10|96|repurposed_structures",
                    "repurposed_structures:outpost_icy|minecraft:pillager|10|96|repurposed_structures",
                    "repurposed_structures:outpost_jungle|minecraft:pillager|10|96|repurposed_structures",
                    "repurposed_structures:outpost_mangrove|minecraft:pillager|10|96|repurposed_structures",
                    "repurposed_structures:outpost_oak|minecraft:pillager|10|96|repurposed_structures",
                    "repurposed_structures:outpost_savanna|minecraft:pillager|10|96|repurposed_structures",
                    "repurposed_structures:outpost_snowy|minecraft:pillager|10|96|repurposed_structures",
                    "repurposed_structures:outpost_taiga|minecraft:pillager|10|96|repurposed_structures",
                    "repurposed_structures:outpost_basalt|minecraft:piglin|10|96|repurposed_structures",
                    "repurposed_structures:outpost_crimson|minecraft:piglin|10|96|repurposed_structures",
                    "repurposed_structures:outpost_nether_brick|minecraft:piglin|10|96|repurposed_structures",
                    "repurposed_structures:outpost_soul|minecraft:piglin|10|96|repurposed_structures",
                    "repurposed_structures:outpost_warped|minecraft:piglin|10|96|repurposed_structures",
                    "terralith:desert_outpost|minecraft:pillager|10|96|terralith",
                    "towns_and_towers:pillager_outpost_wooded_badlands|minecraft:pillager|10|96|t_and_t",
                    "towns_and_towers:pillager_outpost_taiga|minecraft:pillager|10|96|t_and_t",
                    "towns_and_towers:pillager_outpost_swamp|minecraft:pillager|10|96|t_and_t",
                    "towns_and_towers:pillager_outpost_sunflower_plains|minecraft:pillager|10|96|t_and_t",
                    "towns_and_towers:pillager_outpost_sparse_jungle|minecraft:pillager|10|96|t_and_t",
                    "towns_and_towers:pillager_outpost_snowy_taiga|minecraft:pillager|10|96|t_and_t",
                    "towns_and_towers:pillager_outpost_snowy_slopes|minecraft:pillager|10|96|t_and_t",
                    "towns_and_towers:pillager_outpost_snowy_plains|minecraft:pillager|10|96|t_and_t",
                    "towns_and_towers:pillager_outpost_snowy_beach|minecraft:pillager|10|96|t_and_t",
                    "towns_and_towers:pillager_outpost_savanna|minecraft:pillager|10|96|t_and_t",
                    "towns_and_towers:pillager_outpost_savanna_plateau|minecraft:pillager|10|96|t_and_t",
                    "towns_and_towers:pillager_outpost_old_growth_taiga|minecraft:pillager|10|96|t_and_t",
                    "towns_and_towers:pillager_outpost_ocean|minecraft:pillager,minecraft:vindicator|10|96|t_and_t",
                    "towns_and_towers:pillager_outpost_mushroom_fields|minecraft:pillager|10|96|t_and_t",
                    "towns_and_towers:pillager_outpost_meadow|minecraft:pillager|10|96|t_and_t",
                    "towns_and_towers:pillager_outpost_jungle|minecraft:pillager|10|96|t_and_t",
                    "towns_and_towers:pillager_outpost_grove|minecraft:pillager|10|96|t_and_t",
                    "towns_and_towers:pillager_outpost_forest|minecraft:pillager|10|96|t_and_t",
                    "towns_and_towers:pillager_outpost_flower_forest|minecraft:pillager|10|96|t_and_t",
                    "towns_and_towers:pillager_outpost_desert|minecraft:pillager|10|96|t_and_t",
                    "towns_and_towers:pillager_outpost_birch_forest|minecraft:pillager|10|96|t_and_t",
                    "towns_and_towers:pillager_outpost_beach|minecraft:pillager|10|96|t_and_t",
                    "towns_and_towers:pillager_outpost_badlands|minecraft:pillager|10|96|t_and_t",
                    "towns_and_towers:exclusives/pillager_outpost_classic|minecraft:pillager|10|96|t_and_t",
                    "towns_and_towers:exclusives/pillager_outpost_iberian|minecraft:pillager|10|96|t_and_t",
                    "towns_and_towers:exclusives/pillager_outpost_mediterranean|minecraft:pillager|10|96|t_and_t",
                    "towns_and_towers:exclusives/pillager_outpost_nilotic|minecraft:pillager|10|96|t_and_t",
                    "towns_and_towers:exclusives/pillager_outpost_oriental|minecraft:pillager|10|96|t_and_t",
                    "towns_and_towers:exclusives/pillager_outpost_rustic|minecraft:pillager|10|96|t_and_t",
                    "towns_and_towers:exclusives/pillager_outpost_swedish|minecraft:pillager|10|96|t_and_t",
                    "towns_and_towers:exclusives/pillager_outpost_tudor|minecraft:pillager|10|96|t_and_t"
            ), () -> "", Config::isString);
    /**
     * DEBUG turns on both the kill log and the spawn-check log in SANSEvents; each of the two
     * narrower flags enables only one of them.
     */
    public static final ModConfigSpec.BooleanValue DEBUG = BUILDER
            .comment("Enable SANS debug logging.")
            .define("debug", false);
    public static final ModConfigSpec.BooleanValue DEBUG_SPAWN_CHECKS = BUILDER
            .comment("Log structure spawn checks. Can be noisy.")
            .define("debugSpawnChecks", false);
    public static final ModConfigSpec.BooleanValue DEBUG_KILLS = BUILDER
            .comment("Log counted kills and structure progress.")
            .define("debugKills", false);
    /**
     * Built after every define call so the spec includes all entries above; SANS registers it as
     * the COMMON config.
     */
    static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Replaced whole by reload and never mutated; volatile makes a new snapshot visible to any
     * thread that reads the field after the write.
     */
    private static volatile Snapshot snapshot = Snapshot.empty();

    private Config() {
    }

    public static List<Rule> rules() {
        return snapshot.rules();
    }

    /**
     * Returns null when no active rule names the structure; there is at most one rule per
     * structure because parseRules rejects duplicates.
     */
    public static Rule ruleForStructure(ResourceLocation structureId) {
        return snapshot.byStructure().get(structureId);
    }

    /**
     * Returns an empty list rather than null for an entity that no rule names.
     */
    public static List<Rule> rulesForEntity(ResourceLocation entityId) {
        return snapshot.byEntity().getOrDefault(entityId, List.of());
    }

    static List<String> ruleWarnings() {
        return snapshot.warnings();
    }

    /**
     * Comparing the event's spec to SPEC ensures that only this config's events reparse the rules.
     */
    static void onConfigLoad(ModConfigEvent.Loading event) {
        if (event.getConfig().getSpec() == SPEC) {
            reload();
        }
    }

    static void onConfigReload(ModConfigEvent.Reloading event) {
        if (event.getConfig().getSpec() == SPEC) {
            reload();
        }
    }

    /**
     * Custom rules are parsed first because the modded pass consults customStructures, filled
     * during the custom pass, to let a custom rule override a modded rule for the same structure.
     * Both passes share allStructures, so a structure can appear in only one active rule.
     */
    private static void reload() {
        var rules = new ArrayList<Rule>();
        var warnings = new ArrayList<String>();
        var allStructures = new HashSet<ResourceLocation>();
        var customStructures = new HashSet<ResourceLocation>();
        parseRules(RULES.get(), false, allStructures, customStructures, rules, warnings);
        if (ENABLE_MODDED_RULES.getAsBoolean()) {
            parseRules(MODDED_RULES.get(), true, allStructures, customStructures, rules, warnings);
        }

        Map<ResourceLocation, Rule> byStructure = new HashMap<>();
        // Per-entity lists keep rule order, with custom rules first; a rule naming two entities is
        // listed under both ids.
        Map<ResourceLocation, List<Rule>> mutableByEntity = new HashMap<>();
        for (var rule : rules) {
            byStructure.put(rule.structureId(), rule);
            for (var entityId : rule.entityIds()) {
                mutableByEntity.computeIfAbsent(entityId, ignored -> new ArrayList<>()).add(rule);
            }
        }
        Map<ResourceLocation, List<Rule>> byEntity = new HashMap<>();
        // Each list and map is copied to an immutable form before publishing, so the shared
        // snapshot cannot change afterwards.
        mutableByEntity.forEach((entityId, entityRules) -> byEntity.put(entityId, List.copyOf(entityRules)));
        snapshot = new Snapshot(List.copyOf(rules), Map.copyOf(byStructure), Map.copyOf(byEntity), List.copyOf(warnings));
        // Warnings reach online players only after the new snapshot is in place, so they match
        // what ruleWarnings now returns.
        SANSEvents.notifyRuleWarnings(snapshot.warnings());
        SANS.LOGGER.info("Loaded {} SANS structure rule(s).", rules.size());
    }

    /**
     * Appends valid rules to output and adds one message per rejected entry to warnings, also
     * logging it. requireMod is true for the modded list, which then needs exactly five fields and
     * a non-empty mod id; custom entries accept four or five fields. Entries skipped for
     * precedence or because their mod is not loaded produce no warning.
     */
    private static void parseRules(
            List<? extends String> rawRules,
            boolean requireMod,
            Set<ResourceLocation> allStructures,
            Set<ResourceLocation> customStructures,
            List<Rule> output,
            List<String> warnings
    ) {
        for (String raw : rawRules) {
            // The -1 limit keeps trailing empty fields, so "a|b|10|96|" splits into five parts
            // with an empty mod id. A custom rule treats that as having no mod requirement, while
            // a modded rule fails the empty-mod check below.
            String[] parts = raw.split("\\|", -1);
            if ((requireMod && parts.length != 5) || (!requireMod && parts.length != 4 && parts.length != 5)) {
                String warning = "Ignoring malformed SANS rule '" + raw
                        + "': expected structure|entities|required_kills|radius_blocks"
                        + (requireMod ? "|required_mod_id" : " (with an optional |required_mod_id)");
                warnings.add(warning);
                SANS.LOGGER.warn("{}", warning);
                continue;
            }
            // Any RuntimeException from here on, including a failed number or resource id parse
            // and the explicit checks, becomes a warning that quotes the raw entry.
            try {
                ResourceLocation structure = ResourceLocation.parse(parts[0].trim());
                // LinkedHashSet drops repeated entity ids and keeps their listed order. Blank
                // pieces, such as the middle of "a,,b", are skipped, so an all-blank field leaves
                // the set empty and fails the check below.
                Set<ResourceLocation> entities = new LinkedHashSet<>();
                for (String entity : parts[1].split(",", -1)) {
                    if (!entity.isBlank()) {
                        entities.add(ResourceLocation.parse(entity.trim()));
                    }
                }
                int requiredKills = Integer.parseInt(parts[2].trim());
                int radius = Integer.parseInt(parts[3].trim());
                String requiredMod = parts.length == 5 ? parts[4].trim() : "";
                // Example: "x|y|0|96" fails because of zero kills, and "x|y|10|600" fails because
                // the radius is over 512. The cap bounds the chunk scan in
                // SANSEvents.findMatchingStructures.
                if (entities.isEmpty() || requiredKills <= 0 || radius <= 0 || radius > 512) {
                    throw new IllegalArgumentException("entities and required kills must be positive; radius must be from 1 to 512");
                }
                if (requireMod && requiredMod.isEmpty()) {
                    throw new IllegalArgumentException("required mod id must not be empty");
                }
                // Only lowercase letters, digits, underscore, dot and hyphen are accepted; a
                // mismatch is reported instead of being passed to ModList.
                if (!requiredMod.isEmpty() && !requiredMod.matches("[a-z0-9_.-]+")) {
                    throw new IllegalArgumentException("invalid required mod id '" + requiredMod + "'");
                }
                // Custom rules take precedence over built-in modded rules for the same structure.
                if (requireMod && customStructures.contains(structure)) {
                    continue;
                }
                // A custom rule gated on an unloaded mod is skipped before it is recorded in
                // customStructures, so a modded rule for the same structure can still apply.
                if (!requiredMod.isEmpty() && !ModList.get().isLoaded(requiredMod)) {
                    continue;
                }
                // add returns false when an earlier active entry already claimed the structure. A
                // modded entry that reaches this point can clash only with another modded entry,
                // because custom clashes were skipped above.
                if (!allStructures.add(structure)) {
                    throw new IllegalArgumentException("only one rule per structure is allowed");
                }
                if (!requireMod) {
                    customStructures.add(structure);
                }
                // The required mod id is not kept in the Rule.
                output.add(new Rule(structure, List.copyOf(entities), requiredKills, radius));
            } catch (RuntimeException ex) {
                String warning = "Ignoring invalid SANS rule '" + raw + "': " + ex.getMessage();
                warnings.add(warning);
                SANS.LOGGER.warn("{}", warning);
            }
        }
    }

    private static boolean isString(Object value) {
        return value instanceof String;
    }

    /**
     * One active rule: kills of any listed entity within radius blocks of a structure start's
     * chunk centre count toward requiredKills for that start.
     */
    public record Rule(ResourceLocation structureId, List<ResourceLocation> entityIds, int requiredKills, int radius) {
    }

    private record Snapshot(
            List<Rule> rules,
            Map<ResourceLocation, Rule> byStructure,
            Map<ResourceLocation, List<Rule>> byEntity,
            List<String> warnings
    ) {
        private static Snapshot empty() {
            return new Snapshot(List.of(), Map.of(), Map.of(), List.of());
        }
    }
}
