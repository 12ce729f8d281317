// Stand-in for Minecraft 1.21.1 (the host): a kind of entity, named by the entity registry.
package net.minecraft.world.entity;

public class EntityType<T> {
    private final String descriptionId;

    public EntityType(String descriptionId) {
        this.descriptionId = descriptionId;
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
