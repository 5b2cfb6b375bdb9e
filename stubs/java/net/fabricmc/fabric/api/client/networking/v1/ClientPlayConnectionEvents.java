// Stand-in for Fabric API's ClientPlayConnectionEvents: fired by the host on join and disconnect.
// The packet listener and sender are not modelled and are handed in as null.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientPlayConnectionEvents {
    public static final Event<Join> JOIN = new Event<>();
    public static final Event<Disconnect> DISCONNECT = new Event<>();

    private ClientPlayConnectionEvents() {
    }

    @FunctionalInterface
    public interface Join {
        void onPlayReady(Object handler, Object sender, Minecraft client);
    }

    @FunctionalInterface
    public interface Disconnect {
        void onPlayDisconnect(Object handler, Minecraft client);
    }
}
