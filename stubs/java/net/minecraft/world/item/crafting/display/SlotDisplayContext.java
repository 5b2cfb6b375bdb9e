// Stand-in for Minecraft's SlotDisplayContext: builds the context of a level.
package net.minecraft.world.item.crafting.display;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.context.ContextMap;

public final class SlotDisplayContext {
    private SlotDisplayContext() {
    }

    public static ContextMap fromLevel(ClientLevel level) {
        return new ContextMap();
    }
}
