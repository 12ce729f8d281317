// Stand-in for Minecraft 1.21.1 (the host): the keys of the registries the mod reads.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class Registries {
    public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPE = new ResourceKey<>(ResourceLocation.parse("entity_type"));
    public static final ResourceKey<Registry<Structure>> STRUCTURE = new ResourceKey<>(ResourceLocation.parse("worldgen/structure"));

    private Registries() {
    }
}
