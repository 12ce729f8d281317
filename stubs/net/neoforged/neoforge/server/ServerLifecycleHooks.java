// Stand-in for NeoForge 21.1 (the host): the server that is running, if any.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    /** Null while no server runs. */
    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Used by the host: the server when it starts, null when it stops. */
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
