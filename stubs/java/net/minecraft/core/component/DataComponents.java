// Stand-in for Minecraft's DataComponents: the container and bundle contents of a stack.
package net.minecraft.core.component;

import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;

public final class DataComponents {
    public static final DataComponentType<ItemContainerContents> CONTAINER = new DataComponentType<>();
    public static final DataComponentType<BundleContents> BUNDLE_CONTENTS = new DataComponentType<>();

    private DataComponents() {
    }
}
