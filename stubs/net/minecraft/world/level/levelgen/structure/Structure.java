// Stand-in for Minecraft 1.21.1 (the host): a kind of structure, named by the structure registry.
package net.minecraft.world.level.levelgen.structure;

public class Structure {
}
