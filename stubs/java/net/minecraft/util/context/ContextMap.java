// Stand-in for Minecraft's ContextMap: the context slot displays resolve in (here, empty).
package net.minecraft.util.context;

public final class ContextMap {
}
