// Stand-in for Minecraft's DeltaTracker, handed to HUD elements each frame.
package net.minecraft.client;

/**
 * Empty here, unlike Minecraft's DeltaTracker, an interface that gives the frame's tick deltas.
 */
public final class DeltaTracker {
}
