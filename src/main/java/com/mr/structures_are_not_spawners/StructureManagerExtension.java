/*
 * Declares one accessor that exposes a LevelAccessor from its implementer.
 */
package com.mr.structures_are_not_spawners;

import net.minecraft.world.level.LevelAccessor;

public interface StructureManagerExtension {
    LevelAccessor sans$getLevel();
}
