// Stand-in for Minecraft's HitResult: what the crosshair aims at.
package net.minecraft.world.phys;

public abstract class HitResult {
}
