// Stand-in for Minecraft 1.21.1 (the host): an NBT value, with the game's type ids.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;

    byte getId();
}
