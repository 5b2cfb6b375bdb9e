// Stand-in for Fabric API's KeyMappingHelper: registers key mappings and reports their bound key.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private static final List<KeyMapping> MAPPINGS = new ArrayList<>();

    private KeyMappingHelper() {
    }

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        // There is no duplicate check here, whereas Fabric API throws on a repeated mapping.
        MAPPINGS.add(mapping);
        return mapping;
    }

    public static InputConstants.Key getBoundKeyOf(KeyMapping mapping) {
        return mapping.getKey();
    }

    public static List<KeyMapping> mappings() {
        return MAPPINGS;
    }
}
