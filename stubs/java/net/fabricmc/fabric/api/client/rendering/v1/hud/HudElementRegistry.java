// Stand-in for Fabric API's HudElementRegistry: the mods' HUD elements, drawn in registration
// order each frame (the game's own elements are not drawn by the host).
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final List<HudElement> ELEMENTS = new ArrayList<>();

    private HudElementRegistry() {
    }

    public static void attachElementBefore(Identifier beforeThis, Identifier id, HudElement element) {
        ELEMENTS.add(element);
    }

    public static List<HudElement> elements() {
        return ELEMENTS;
    }
}
