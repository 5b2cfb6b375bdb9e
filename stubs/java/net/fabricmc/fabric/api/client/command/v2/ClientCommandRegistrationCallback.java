// Stand-in for Fabric API's ClientCommandRegistrationCallback: fired by the host on join with the
// client dispatcher (the registry access is not modelled and is handed in as null).
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;

@FunctionalInterface
public interface ClientCommandRegistrationCallback {
    Event<ClientCommandRegistrationCallback> EVENT = new Event<>();

    void register(CommandDispatcher<FabricClientCommandSource> dispatcher, Object registryAccess);
}
