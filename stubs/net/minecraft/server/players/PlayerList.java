// Stand-in for Minecraft 1.21.1 (the host): the players online.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** The live list; the host adds a player that joins. */
    public List<ServerPlayer> getPlayers() {
        return players;
    }
}
