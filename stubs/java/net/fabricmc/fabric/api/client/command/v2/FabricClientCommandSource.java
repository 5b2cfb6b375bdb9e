// Stand-in for Fabric API's FabricClientCommandSource: command feedback goes to chat (printed).
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public class FabricClientCommandSource {
    /**
     * Prints to standard output, where Fabric API shows the message in the chat HUD.
     */
    public void sendFeedback(Component message) {
        System.out.println("[chat] " + message.getString());
    }

    public void sendError(Component message) {
        System.out.println("[chat] [error] " + message.getString());
    }

    public LocalPlayer getPlayer() {
        return Minecraft.getInstance().player;
    }
}
