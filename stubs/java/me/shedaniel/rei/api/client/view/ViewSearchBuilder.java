// Stand-in for REI's (Roughly Enough Items) ViewSearchBuilder: the displays (recipes) for an entry
// stack, from every recipe of the world file, and opening them. It finds and opens nothing unless
// the roughlyenoughitems mod is installed.
package me.shedaniel.rei.api.client.view;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import me.shedaniel.rei.api.common.util.EntryStacks;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.screens.RecipeViewerScreen;
import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;

public final class ViewSearchBuilder {
    private final List<EntryStacks.Entry> outputs = new ArrayList<>();

    private ViewSearchBuilder() {
    }

    private static boolean installed() {
        return FabricLoader.getInstance().isModLoaded("roughlyenoughitems");
    }

    public static ViewSearchBuilder builder() {
        return new ViewSearchBuilder();
    }

    public ViewSearchBuilder addRecipesFor(EntryStacks.Entry stack) {
        outputs.add(stack);
        return this;
    }

    public Stream<Display> streamDisplays() {
        return installed() ? outputs.stream()
                .flatMap(stack -> RecipeViewerScreen.recipesFor(stack.getValue().getItem()).stream()).map(Display::new)
                : Stream.empty();
    }

    public boolean open() {
        return installed() && !outputs.isEmpty() && RecipeViewerScreen.show("REI", outputs.getFirst().getValue());
    }

    /** One recipe, with each slot's entries (its alternatives); it is its own display spec. */
    public static final class Display {
        private final RecipeDisplayEntry entry;

        private Display(RecipeDisplayEntry entry) {
            this.entry = entry;
        }

        public Display provideInternalDisplay() {
            return this;
        }

        public List<List<EntryStacks.Entry>> getInputEntries() {
            return RecipeViewerScreen.inputs(entry).stream().map(slot -> slot.stream().map(EntryStacks::of).toList()).toList();
        }

        public List<List<EntryStacks.Entry>> getOutputEntries() {
            return List.of(List.of(EntryStacks.of(RecipeViewerScreen.result(entry))));
        }

        public String getCategoryIdentifier() {
            return RecipeViewerScreen.category(entry);
        }
    }
}
