// Stand-in for Minecraft 1.21.1 (the host): a mob in a level.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * Concrete and placed at construction, unlike Minecraft's abstract LivingEntity.
 */
public class LivingEntity {
    private final EntityType<?> type;
    private final Level level;
    private final BlockPos position;

    public LivingEntity(EntityType<?> type, Level level, BlockPos position) {
        this.type = type;
        this.level = level;
        this.position = position;
    }

    public Level level() {
        return level;
    }

    public BlockPos blockPosition() {
        return position;
    }

    public EntityType<?> getType() {
        return type;
    }
}
