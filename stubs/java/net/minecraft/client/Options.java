// Stand-in for Minecraft's Options; the mod only reaches it by reflection on old versions.
package net.minecraft.client;

public class Options {
}
