// Stand-in for Minecraft 1.21.1 (the host): a player on the server, who keeps and prints what it is sent.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final String name;
    private final List<String> messages = new ArrayList<>();

    public ServerPlayer(String name) {
        this.name = name;
    }

    public void sendSystemMessage(Component message) {
        messages.add(message.getString());
        System.out.println("[chat to " + name + "] " + message.getString());
    }

    public List<String> messages() {
        return messages;
    }
}
