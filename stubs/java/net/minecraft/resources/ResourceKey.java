// Stand-in for Minecraft's ResourceKey: a typed identifier (here, a level's dimension).
package net.minecraft.resources;

public record ResourceKey<T>(Identifier identifier) {
}
