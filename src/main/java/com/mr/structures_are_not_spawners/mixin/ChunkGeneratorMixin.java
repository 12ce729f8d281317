/*
 * Intercepts the spawn list that the chunk generator's getMobsAt takes from a structure's spawn
 * override. On a server level, the list is replaced with the result of
 * SANSEvents.filterClearedStructureSpawns. The level comes from the accessor that
 * StructureManagerMixin adds.
 */
package com.mr.structures_are_not_spawners.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;
import com.mr.structures_are_not_spawners.SANSEvents;
import com.mr.structures_are_not_spawners.StructureManagerExtension;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.Structure;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(ChunkGenerator.class)
public abstract class ChunkGeneratorMixin {

	@ModifyExpressionValue(
			method = "getMobsAt",
			at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/levelgen/structure/StructureSpawnOverride;spawns()Lnet/minecraft/util/random/WeightedRandomList;")
	)
	private WeightedRandomList<MobSpawnSettings.SpawnerData> sans$filterClearedSpawnList(WeightedRandomList<MobSpawnSettings.SpawnerData> original, @Local(argsOnly = true) StructureManager structureManager, @Local(argsOnly = true) BlockPos pos, @Local Structure structure) {
		// The cast holds because StructureManagerMixin makes every StructureManager implement
		// StructureManagerExtension. Any other LevelAccessor type skips the filter, and the
		// unmodified list is returned.
		LevelAccessor levelAccessor = ((StructureManagerExtension) structureManager).sans$getLevel();
		if (levelAccessor instanceof ServerLevel level) {
			return SANSEvents.filterClearedStructureSpawns(level, pos, structure, original);
		}
		return original;
	}
}
