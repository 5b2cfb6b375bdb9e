// Stand-in for Minecraft's KeyMapping: a named key binding that counts its clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    private final String name;
    private InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        // The category is dropped here, whereas Minecraft's KeyMapping keeps it.
        this.key = type.getOrCreate(keyCode);
    }

    public String getName() {
        return name;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    public void click() {
        clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
