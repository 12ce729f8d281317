// Stand-in for Minecraft 1.21.1 (the host): which data fixer upgrades saved data.
package net.minecraft.util.datafix;

public enum DataFixTypes {
}
