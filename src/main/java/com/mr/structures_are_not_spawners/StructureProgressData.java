/*
 * Stores per-structure kill progress as saved world data. Each entry is keyed by a string and
 * holds a structure id, a chunk position packed into a long, and a kill count. save writes the
 * entries as a list under "structures", and load reads them back. A second map keeps the highest
 * kill count seen for each structure id. It is never saved; load and addKill rebuild it. The
 * Config.Rule passed to the query methods supplies the required kill count.
 */
package com.mr.structures_are_not_spawners;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

public final class StructureProgressData extends SavedData {
	public static final String STORAGE_ID = "structures_are_not_spawners_structure_progress";
	private final Map<String, Progress> structures = new HashMap<>();
	/**
	 * Derived cache of the highest kill count per structure id. Only the structures map is
	 * persisted.
	 */
	private final Map<String, Integer> maxKillsByStructure = new HashMap<>();

	public static final SavedData.Factory<StructureProgressData> FACTORY = new SavedData.Factory<>(StructureProgressData::new, StructureProgressData::load, null);

	private static StructureProgressData load(CompoundTag tag, HolderLookup.Provider registries) {
		StructureProgressData data = new StructureProgressData();
		ListTag entries = tag.getList("structures", Tag.TAG_COMPOUND);
		for (int i = 0; i < entries.size(); i++) {
			CompoundTag entry = entries.getCompound(i);
			// Entries missing any field, or holding a field of the wrong tag type, are skipped,
			// and so are entries with zero or negative kills. If a key repeats, the later entry
			// replaces the earlier one in structures, but the max map still counts both.
			if (entry.contains("key", Tag.TAG_STRING) && entry.contains("structure", Tag.TAG_STRING) && entry.contains("chunk", Tag.TAG_LONG) && entry.contains("kills", Tag.TAG_INT)) {
				int kills = entry.getInt("kills");
				if (kills > 0) {
					String structureId = entry.getString("structure");
					data.structures.put(entry.getString("key"), new Progress(structureId, entry.getLong("chunk"), kills));
					data.maxKillsByStructure.merge(structureId, kills, Math::max);
				}
			}
		}
		return data;
	}

	public int getKills(String key) {
		Progress progress = structures.get(key);
		return progress == null ? 0 : progress.kills();
	}

	public boolean isCleared(String key, Config.Rule rule) {
		return getKills(key) >= rule.requiredKills();
	}

	public boolean couldHaveCleared(Config.Rule rule) {
		// Answers from the cached maximum alone, without any key lookup. For example, a best count
		// of 3 against requiredKills 5 gives false.
		return maxKillsByStructure.getOrDefault(rule.structureId().toString(), 0) >= rule.requiredKills();
	}

	/**
	 * Kills are capped at rule.requiredKills: with a requirement of 3, repeated calls give 1, 2,
	 * 3, 3. An existing entry keeps its stored structureId and chunkPos, so the arguments only
	 * matter for the first kill. setDirty runs even when the count was already capped.
	 */
	public void addKill(String key, String structureId, long chunkPos, Config.Rule rule) {
		Progress old = structures.get(key);
		if (old == null) {
			structures.put(key, new Progress(structureId, chunkPos, 1));
		} else if (old.kills() < rule.requiredKills()) {
			structures.put(key, new Progress(old.structureId(), old.chunkPos(), old.kills() + 1));
		}
		Progress updated = structures.get(key);
		if (updated != null) {
			maxKillsByStructure.merge(updated.structureId(), updated.kills(), Math::max);
		}
		this.setDirty();
	}

	@Override
	public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
		ListTag entries = new ListTag();
		for (var entry : structures.entrySet()) {
			Progress progress = entry.getValue();
			CompoundTag itemTag = new CompoundTag();
			itemTag.putString("key", entry.getKey());
			itemTag.putString("structure", progress.structureId());
			itemTag.putLong("chunk", progress.chunkPos());
			itemTag.putInt("kills", progress.kills());
			entries.add(itemTag);
		}
		tag.put("structures", entries);
		return tag;
	}

	public record Progress(String structureId, long chunkPos, int kills) {
	}
}
