/*
 * Builds the client-side `/craftgoal` command tree with Brigadier when Fabric fires its client
 * command registration event, with each leaf calling a private handler. Handlers change the shared
 * `GoalStore` (goals, per-goal raw overrides and recipe choices, tracked containers) or the
 * config, mark the store dirty, ask `GoalTracker` to refresh where derived progress depends on the
 * change, and answer with translated feedback or an error. Goals are addressed by short id through
 * `findGoal`, which reports unknown ids itself. Handlers return 1 on success, 0 on failure, and a
 * count for `list` and the clear commands.
 */
package com.pellerex.craftgoal.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.pellerex.craftgoal.config.CraftGoalConfig;
import com.pellerex.craftgoal.goal.Goal;
import com.pellerex.craftgoal.goal.GoalStore;
import com.pellerex.craftgoal.integration.RecipeViewers;
import com.pellerex.craftgoal.inventory.InventoryCounter;
import com.pellerex.craftgoal.recipe.RecipeIndex;
import com.pellerex.craftgoal.recipe.ResolvedGoal;
import com.pellerex.craftgoal.screen.ControlPanelScreen;
import com.pellerex.craftgoal.storage.ContainerWatcher;
import com.pellerex.craftgoal.storage.TrackedContainer;
import com.pellerex.craftgoal.text.CraftGoalText;
import com.pellerex.craftgoal.tracker.GoalTracker;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Client command tree: {@code /craftgoal ...}.
 */
public final class CraftGoalCommand {

    private CraftGoalCommand() {
    }

    public static void register() {
        // The tree is rebuilt on the dispatcher each time the event fires; the registry access
        // argument is not used.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> build(dispatcher));
    }

    private static void build(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        // The bare root opens the panel. Every count argument has a minimum of one, so zero or
        // negative counts are rejected by the parser before any handler runs. Item suggestions
        // list every key of the item registry.
        dispatcher.register(ClientCommands.literal("craftgoal")

                // /craftgoal ........................................... open the panel
                .executes(context -> openScreen())

                // /craftgoal add <item> [count]
                .then(ClientCommands.literal("add")
                        .then(ClientCommands.argument("item", IdentifierArgument.id())
                                .suggests((context, builder) -> SharedSuggestionProvider
                                        .suggestResource(BuiltInRegistries.ITEM.keySet(), builder))
                                .executes(context -> add(context, context.getArgument("item", Identifier.class), 1))
                                .then(ClientCommands.argument("count", IntegerArgumentType.integer(1))
                                        .executes(context -> add(context, context.getArgument("item", Identifier.class),
                                                IntegerArgumentType.getInteger(context, "count"))))))

                // /craftgoal hand [count] ............................... track the held item
                .then(ClientCommands.literal("hand")
                        .executes(context -> addHeld(context, 1))
                        .then(ClientCommands.argument("count", IntegerArgumentType.integer(1))
                                .executes(context -> addHeld(context,
                                        IntegerArgumentType.getInteger(context, "count")))))

                // /craftgoal list
                .then(ClientCommands.literal("list")
                        .executes(CraftGoalCommand::list))

                // /craftgoal remove <goal>
                .then(ClientCommands.literal("remove")
                        .then(goalArgument().executes(CraftGoalCommand::remove)))

                // /craftgoal pin <goal>
                .then(ClientCommands.literal("pin")
                        .then(goalArgument().executes(context -> setPinned(context, true))))

                // /craftgoal unpin <goal>
                .then(ClientCommands.literal("unpin")
                        .then(goalArgument().executes(context -> setPinned(context, false))))

                // /craftgoal clear
                .then(ClientCommands.literal("clear")
                        .executes(CraftGoalCommand::clear))

                // /craftgoal raw <goal> <item> .......................... toggle a raw-material override
                .then(ClientCommands.literal("raw")
                        .then(goalArgument().then(ClientCommands.argument("item", IdentifierArgument.id())
                                .suggests((context, builder) -> SharedSuggestionProvider
                                        .suggestResource(BuiltInRegistries.ITEM.keySet(), builder))
                                .executes(CraftGoalCommand::toggleRaw))))

                // /craftgoal recipe <goal> <item> .......................... cycle to the next recipe
                .then(ClientCommands.literal("recipe")
                        .then(goalArgument().then(ClientCommands.argument("item", IdentifierArgument.id())
                                .suggests((context, builder) -> SharedSuggestionProvider
                                        .suggestResource(BuiltInRegistries.ITEM.keySet(), builder))
                                .executes(CraftGoalCommand::cycleRecipe))))

                // /craftgoal storage add|remove|list|clear|auto
                .then(ClientCommands.literal("storage")
                        .then(ClientCommands.literal("add").executes(CraftGoalCommand::storageAdd))
                        .then(ClientCommands.literal("remove").executes(CraftGoalCommand::storageRemove))
                        .then(ClientCommands.literal("list").executes(CraftGoalCommand::storageList))
                        .then(ClientCommands.literal("clear").executes(CraftGoalCommand::storageClear))
                        .then(ClientCommands.literal("auto").executes(CraftGoalCommand::storageAuto)))

                // /craftgoal hud
                .then(ClientCommands.literal("hud")
                        .executes(CraftGoalCommand::toggleHud))

                // /craftgoal viewers .................................... list detected recipe viewers
                .then(ClientCommands.literal("viewers")
                        .executes(CraftGoalCommand::viewers)));
    }

    /**
     * A fresh builder is made on each call because every branch needs its own argument node.
     * `word()` means goal ids cannot contain spaces. Suggestions are the short ids of the goals in
     * the store at the moment of asking.
     */
    private static RequiredArgumentBuilder<FabricClientCommandSource, String> goalArgument() {
        return ClientCommands.argument("goal", StringArgumentType.word())
                .suggests((context, builder) -> SharedSuggestionProvider
                        .suggest(GoalStore.get().goals.stream().map(Goal::shortId), builder));
    }

    /**
     * The panel opens with a null parent screen; 1 is the success count Brigadier expects.
     */
    private static int openScreen() {
        Minecraft.getInstance().setScreenAndShow(new ControlPanelScreen(null));
        return 1;
    }

    private static int add(CommandContext<FabricClientCommandSource> context, Identifier identifier, int count) {
        Optional<Item> item = BuiltInRegistries.ITEM.getOptional(identifier);
        // Air is refused like an unknown id, so an empty stack can never become a goal through
        // this path.
        if (item.isEmpty() || item.get() == Items.AIR) {
            context.getSource().sendError(CraftGoalText.of("command.craftgoal.unknown_item", identifier.toString()));
            return 0;
        }
        return addGoal(context, item.get(), count);
    }

    /**
     * Fails with an error when the main hand is empty; otherwise the held item is tracked with the
     * given count.
     */
    private static int addHeld(CommandContext<FabricClientCommandSource> context, int count) {
        ItemStack held = context.getSource().getPlayer().getMainHandItem();
        if (held.isEmpty()) {
            context.getSource().sendError(CraftGoalText.of("command.craftgoal.empty_hand"));
            return 0;
        }
        return addGoal(context, held.getItem(), count);
    }

    /**
     * Shared by `add` and `hand`. A detached store means no world, so nothing is added. The
     * feedback names the item through a fresh stack's hover name.
     */
    private static int addGoal(CommandContext<FabricClientCommandSource> context, Item item, int count) {
        if (GoalStore.isDetached()) {
            context.getSource().sendError(CraftGoalText.of("command.craftgoal.no_world"));
            return 0;
        }
        Goal goal = new Goal(item, count);
        GoalStore.get().add(goal);
        GoalTracker.refresh();
        context.getSource().sendFeedback(CraftGoalText.of("command.craftgoal.added",
                count, new ItemStack(item).getHoverName(), goal.shortId()));
        return 1;
    }

    private static int list(CommandContext<FabricClientCommandSource> context) {
        // Reads the tracker's resolved goals rather than the raw store, because progress and
        // completion exist only on the resolved form.
        List<ResolvedGoal> goals = GoalTracker.resolved();
        if (goals.isEmpty()) {
            context.getSource().sendFeedback(CraftGoalText.of("command.craftgoal.empty"));
            return 0;
        }
        for (ResolvedGoal resolved : goals) {
            // Progress is a fraction; for example 0.456 becomes 45.6 and rounds to 46 percent.
            int percent = Math.round(resolved.progress() * 100.0F);
            Component line = Component.literal("[" + resolved.goal().shortId() + "] ")
                    .withStyle(ChatFormatting.DARK_GRAY)
                    .append(Component.literal(resolved.goal().count + "x ").withStyle(ChatFormatting.WHITE))
                    .append(resolved.goal().icon().getHoverName())
                    .append(Component.literal(" " + percent + "%")
                            .withStyle(resolved.isComplete() ? ChatFormatting.GREEN : ChatFormatting.YELLOW));
            if (!resolved.goal().pinned) {
                // `line` is typed as plain `Component`, so `copy()` is needed to get a mutable
                // component that can take the extra suffix.
                line = line.copy().append(CraftGoalText.of("command.craftgoal.unpinned")
                        .withStyle(ChatFormatting.DARK_GRAY));
            }
            context.getSource().sendFeedback(line);
        }
        return goals.size();
    }

    private static int remove(CommandContext<FabricClientCommandSource> context) {
        Optional<Goal> goal = findGoal(context);
        if (goal.isEmpty()) {
            return 0;
        }
        // The tracker is refreshed after removal so its resolved list no longer includes this
        // goal.
        GoalStore.get().remove(goal.get());
        GoalTracker.refresh();
        context.getSource().sendFeedback(CraftGoalText.of("command.craftgoal.removed",
                goal.get().icon().getHoverName()));
        return 1;
    }

    private static int setPinned(CommandContext<FabricClientCommandSource> context, boolean pinned) {
        Optional<Goal> goal = findGoal(context);
        if (goal.isEmpty()) {
            return 0;
        }
        // Changes only the pinned flag and marks the store dirty so the change is saved.
        goal.get().pinned = pinned;
        GoalStore.get().markDirty();
        context.getSource().sendFeedback(CraftGoalText.of(
                pinned ? "command.craftgoal.pinned" : "command.craftgoal.unpinned_ok",
                goal.get().icon().getHoverName()));
        return 1;
    }

    private static int clear(CommandContext<FabricClientCommandSource> context) {
        // The size is read before clearing so the feedback and return value report how many goals
        // were removed.
        int count = GoalStore.get().goals.size();
        // The list is cleared directly rather than through the store's remove method, so the store
        // is marked dirty by hand.
        GoalStore.get().goals.clear();
        GoalStore.get().markDirty();
        GoalTracker.refresh();
        context.getSource().sendFeedback(CraftGoalText.of("command.craftgoal.cleared", count));
        return count;
    }

    private static int toggleRaw(CommandContext<FabricClientCommandSource> context) {
        Optional<Goal> goal = findGoal(context);
        if (goal.isEmpty()) {
            return 0;
        }
        Identifier identifier = context.getArgument("item", Identifier.class);
        if (BuiltInRegistries.ITEM.getOptional(identifier).isEmpty()) {
            context.getSource().sendError(CraftGoalText.of("command.craftgoal.unknown_item", identifier.toString()));
            return 0;
        }
        // The identifier string always carries its namespace, so typing `iron_ingot` and
        // `minecraft:iron_ingot` both toggle the same entry `minecraft:iron_ingot`.
        String normalised = identifier.toString();
        boolean added;
        // `remove` returning true means the override was present and is now off; otherwise it is
        // added and turned on.
        if (goal.get().rawOverrides.remove(normalised)) {
            added = false;
        } else {
            goal.get().rawOverrides.add(normalised);
            added = true;
        }
        GoalStore.get().markDirty();
        GoalTracker.refresh();
        context.getSource().sendFeedback(CraftGoalText.of(
                added ? "command.craftgoal.raw_on" : "command.craftgoal.raw_off", normalised));
        return 1;
    }

    private static int cycleRecipe(CommandContext<FabricClientCommandSource> context) {
        Optional<Goal> goal = findGoal(context);
        if (goal.isEmpty()) {
            return 0;
        }
        Identifier identifier = context.getArgument("item", Identifier.class);
        String itemId = identifier.toString();
        Optional<Item> item = BuiltInRegistries.ITEM.getOptional(identifier);
        if (item.isEmpty()) {
            context.getSource().sendError(CraftGoalText.of("command.craftgoal.unknown_item", itemId));
            return 0;
        }
        var options = RecipeIndex.recipesFor(item.get());
        // With fewer than two recipes there is nothing to switch to, so the command fails without
        // touching the goal.
        if (options.size() < 2) {
            context.getSource().sendError(CraftGoalText.of("command.craftgoal.no_alternatives", itemId));
            return 0;
        }
        String key = InventoryCounter.idOf(item.get());
        // A missing choice counts as 0, so the first switch picks recipe index 1. With 3 recipes
        // and a stored choice of 2, (2 + 1) mod 3 gives 0 and wraps back to the first; `floorMod`
        // keeps the result non-negative even if the stored value were negative.
        int next = Math.floorMod(goal.get().recipeChoice.getOrDefault(key, 0) + 1, options.size());
        goal.get().recipeChoice.put(key, next);
        GoalStore.get().markDirty();
        GoalTracker.refresh();
        // The position is shown 1-based, so index 0 of 3 reads as 1 of 3, followed by that
        // recipe's id.
        context.getSource().sendFeedback(CraftGoalText.of("command.craftgoal.recipe_switched",
                new ItemStack(item.get()).getHoverName(), next + 1, options.size(), options.get(next).id()));
        return 1;
    }

    private static int storageAdd(CommandContext<FabricClientCommandSource> context) {
        // Returns null when no container is available to track, which is reported as an error.
        TrackedContainer container = ContainerWatcher.trackCurrent();
        if (container == null) {
            context.getSource().sendError(CraftGoalText.of("command.craftgoal.no_container"));
            return 0;
        }
        // Refreshes so the newly tracked container's items count toward goal progress right away.
        GoalTracker.refresh();
        context.getSource().sendFeedback(CraftGoalText.of("command.craftgoal.storage_added",
                container.pos().toShortString(), container.totalItems()));
        return 1;
    }

    private static int storageRemove(CommandContext<FabricClientCommandSource> context) {
        // A false result means there was no container to untrack, and it is reported the same way
        // as in `storageAdd`.
        if (!ContainerWatcher.untrackCurrent()) {
            context.getSource().sendError(CraftGoalText.of("command.craftgoal.no_container"));
            return 0;
        }
        GoalTracker.refresh();
        context.getSource().sendFeedback(CraftGoalText.of("command.craftgoal.storage_removed"));
        return 1;
    }

    private static int storageList(CommandContext<FabricClientCommandSource> context) {
        // Each line shows the container's position, its label in gray and its total item count.
        Collection<TrackedContainer> containers = GoalStore.get().containers.values();
        if (containers.isEmpty()) {
            context.getSource().sendFeedback(CraftGoalText.of("command.craftgoal.storage_empty"));
            return 0;
        }
        for (TrackedContainer container : containers) {
            context.getSource().sendFeedback(Component
                    .literal(container.pos().toShortString() + " ")
                    .append(Component.literal(container.label).withStyle(ChatFormatting.GRAY))
                    .append(CraftGoalText.of("command.craftgoal.storage_items", container.totalItems())
                            .withStyle(ChatFormatting.DARK_GRAY)));
        }
        return containers.size();
    }

    private static int storageClear(CommandContext<FabricClientCommandSource> context) {
        // The count is read before the map is cleared so the feedback reports how many containers
        // were forgotten.
        int count = GoalStore.get().containers.size();
        GoalStore.get().containers.clear();
        GoalStore.get().markDirty();
        GoalTracker.refresh();
        context.getSource().sendFeedback(CraftGoalText.of("command.craftgoal.storage_cleared", count));
        return count;
    }

    /**
     * Only flips and saves the config flag; the store and the tracked containers are left
     * unchanged.
     */
    private static int storageAuto(CommandContext<FabricClientCommandSource> context) {
        CraftGoalConfig config = CraftGoalConfig.get();
        config.autoTrackContainers = !config.autoTrackContainers;
        config.save();
        context.getSource().sendFeedback(CraftGoalText.of(config.autoTrackContainers
                ? "command.craftgoal.auto_on" : "command.craftgoal.auto_off"));
        return 1;
    }

    /**
     * Same toggle as the unbound HUD key, but this command also reports the new state in chat.
     */
    private static int toggleHud(CommandContext<FabricClientCommandSource> context) {
        CraftGoalConfig config = CraftGoalConfig.get();
        config.hudEnabled = !config.hudEnabled;
        config.save();
        context.getSource().sendFeedback(CraftGoalText.of(config.hudEnabled
                ? "command.craftgoal.hud_on" : "command.craftgoal.hud_off"));
        return 1;
    }

    private static int viewers(CommandContext<FabricClientCommandSource> context) {
        var available = RecipeViewers.availableNames();
        // A single dash stands in for the list when no recipe viewer is detected.
        String names = available.isEmpty() ? "-" : String.join(", ", available);
        context.getSource().sendFeedback(CraftGoalText.of("command.craftgoal.viewers", names));
        return 1;
    }

    /**
     * Looks the typed short id up in the store and sends the error itself on a miss, so callers
     * only need to return 0 when the result is empty.
     */
    private static Optional<Goal> findGoal(CommandContext<FabricClientCommandSource> context) {
        String id = StringArgumentType.getString(context, "goal");
        Optional<Goal> goal = GoalStore.get().byId(id);
        if (goal.isEmpty()) {
            context.getSource().sendError(CraftGoalText.of("command.craftgoal.unknown_goal", id));
        }
        return goal;
    }
}
