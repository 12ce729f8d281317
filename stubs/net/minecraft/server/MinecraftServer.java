// Stand-in for Minecraft 1.21.1 (the host): the running server, with its players.
package net.minecraft.server;

import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();

    /** Runs the task on the calling thread, which stands for the server thread here. */
    public void execute(Runnable task) {
        // Minecraft queues a task from another thread; this stub always runs it at once.
        task.run();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }
}
