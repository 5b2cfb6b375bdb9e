// The start of the host stand-in (not Minecraft's own Main): loads the mods found through their
// fabric.mod.json, then reads one action a line from standard input, runs one client tick after
// each and prints what the player would see. See README.md for the actions.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.crafting.display.FurnaceRecipeDisplay;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.item.crafting.display.SmithingRecipeDisplay;
import net.minecraft.world.item.crafting.display.StonecutterRecipeDisplay;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.BlockHitResult;

public final class Main {
    static {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("joml.nounsafe", "true");
    }

    private static final Gson GSON = new Gson();
    /** Every recipe of the world file, known to the recipe book or not, as recipe viewers see them. */
    private static final List<RecipeDisplayEntry> RECIPES = new ArrayList<>();
    private static final Map<String, String> VIEWER_MODS = Map.of("emi", "emi", "rei", "roughlyenoughitems", "jei", "jei");

    private final Minecraft minecraft = new Minecraft();
    private final JsonObject world;
    private final LocalPlayer player = new LocalPlayer();
    private final ClientLevel level;
    private CommandDispatcher<FabricClientCommandSource> dispatcher;
    private int mouseX;
    private int mouseY;

    public static void main(String[] args) throws IOException {
        Main main = new Main(args);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (line.isBlank()) continue;
            System.out.println("> " + line.strip());
            if (!main.act(line.stripLeading())) return;
        }
        main.act("quit");
    }

    public static List<RecipeDisplayEntry> worldRecipes() {
        return Collections.unmodifiableList(RECIPES);
    }

    /** Boots the game: {@code --gameDir DIR}, {@code --world FILE}, {@code --mods emi,rei,jei}. */
    public Main(String... args) {
        // Arguments pair up as name then value, so an odd last argument is dropped. Minecraft's
        // own Main also takes --gameDir, but --world and --mods are options of this host only.
        Map<String, String> options = new HashMap<>();
        for (int index = 0; index + 1 < args.length; index += 2) {
            options.put(args[index].replaceFirst("^--", ""), args[index + 1]);
        }
        FabricLoader.getInstance().setGameDir(Path.of(options.getOrDefault("gameDir", "run")));
        try (Reader reader = Files.newBufferedReader(Path.of(options.getOrDefault("world", "stubs/world.json")))) {
            world = JsonParser.parseReader(reader).getAsJsonObject();
            loadItems();
            loadLanguage();
        } catch (Exception e) {
            throw new IllegalStateException("Could not load the world file", e);
        }
        level = new ClientLevel(Identifier.tryParse(text(world, "dimension", "minecraft:overworld")));
        loadWorld();
        for (String viewer : options.getOrDefault("mods", "").split(",")) {
            if (VIEWER_MODS.containsKey(viewer)) FabricLoader.getInstance().addMod(VIEWER_MODS.get(viewer));
        }
        loadMods();
    }

    // --- Loading ---

    private void loadItems() {
        // The item registry ends up holding only air and the world file's items, unlike the game's
        // fixed vanilla registry.
        BuiltInRegistries.ITEM.clear();
        BuiltInRegistries.ITEM.register(Identifier.tryParse("minecraft:air"), Items.AIR);
        Map<String, String> names = new HashMap<>();
        for (JsonElement element : world.getAsJsonArray("items")) {
            JsonObject entry = element.getAsJsonObject();
            Identifier id = Identifier.tryParse(entry.get("id").getAsString());
            boolean block = entry.has("block") && entry.get("block").getAsBoolean();
            String key = (block ? "block." : "item.") + id.getNamespace() + "." + id.getPath();
            BuiltInRegistries.ITEM.register(id, block ? new BlockItem(key) : new Item(key));
            names.put(key, text(entry, "name", id.getPath()));
        }
        Language.getInstance().putAll(names);
    }

    /** Reads every assets/NAMESPACE/lang/en_us.json on the class path into the game's language. */
    private static void loadLanguage() throws Exception {
        // Only each namespace's en_us file is read, straight from the class path rather than
        // through resource packs, and keys met again replace earlier ones.
        var roots = Main.class.getClassLoader().getResources("assets");
        while (roots.hasMoreElements()) {
            URI uri = roots.nextElement().toURI();
            if (uri.getScheme().equals("jar")) {
                try {
                    FileSystems.newFileSystem(uri, Map.of());
                } catch (FileSystemAlreadyExistsException ignored) {
                    // opened before
                }
            }
            try (Stream<Path> namespaces = Files.list(Path.of(uri))) {
                for (Path file : namespaces.map(namespace -> namespace.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                    Language.getInstance().putAll(GSON.fromJson(Files.readString(file), new TypeToken<Map<String, String>>() {}.getType()));
                }
            }
        }
    }

    private void loadWorld() {
        RECIPES.clear();
        for (JsonElement element : world.getAsJsonArray("recipes")) {
            JsonObject recipe = element.getAsJsonObject();
            List<SlotDisplay> slots = new ArrayList<>();
            for (JsonElement slot : recipe.getAsJsonArray("slots")) {
                List<ItemStack> alternatives = new ArrayList<>();
                slot.getAsJsonArray().forEach(id -> alternatives.add(new ItemStack(item(id.getAsString()))));
                slots.add(new SlotDisplay.Alternatives(alternatives));
            }
            SlotDisplay result = new SlotDisplay.Alternatives(List.of(new ItemStack(item(recipe.get("result").getAsString()),
                    recipe.has("count") ? recipe.get("count").getAsInt() : 1)));
            RecipeDisplay display = switch (recipe.get("kind").getAsString()) {
                case "shaped" -> new ShapedCraftingRecipeDisplay(slots, result);
                case "shapeless" -> new ShapelessCraftingRecipeDisplay(slots, result);
                case "furnace" -> new FurnaceRecipeDisplay(slots.getFirst(), result);
                case "stonecutter" -> new StonecutterRecipeDisplay(slots.getFirst(), result);
                case "smithing" -> new SmithingRecipeDisplay(slots.get(0), slots.get(1), slots.get(2), result);
                default -> throw new IllegalArgumentException("Unknown recipe kind in " + recipe);
            };
            RecipeDisplayEntry entry = new RecipeDisplayEntry(new RecipeDisplayId(recipe.get("id").getAsString()), display);
            RECIPES.add(entry);
            if (!recipe.has("known") || recipe.get("known").getAsBoolean()) player.getRecipeBook().add(entry);
        }
        for (JsonElement element : world.getAsJsonArray("inventory")) {
            JsonObject slot = element.getAsJsonObject();
            player.getInventory().setItem(slot.get("slot").getAsInt(), stack(slot));
        }
        player.getInventory().selected = world.has("selected") ? world.get("selected").getAsInt() : 0;
        for (JsonElement element : world.getAsJsonArray("containers")) {
            JsonObject container = element.getAsJsonObject();
            JsonArray pos = container.getAsJsonArray("pos");
            ChestBlockEntity chest = new ChestBlockEntity(new BlockPos(pos.get(0).getAsInt(), pos.get(1).getAsInt(),
                    pos.get(2).getAsInt()), text(container, "title", "Chest"));
            JsonArray items = container.getAsJsonArray("items");
            for (int index = 0; index < items.size(); index++) chest.setItem(index, stack(items.get(index).getAsJsonObject()));
            level.setBlockEntity(chest);
        }
    }

    private static String text(JsonObject object, String member, String fallback) {
        return object.has(member) ? object.get(member).getAsString() : fallback;
    }

    private static Item item(String id) {
        Identifier key = Identifier.tryParse(id);
        Item item = key == null ? null : BuiltInRegistries.ITEM.getOptional(key).orElse(null);
        if (item == null) throw new IllegalArgumentException("Unknown item " + id);
        return item;
    }

    /** A stack from {"item", "count", "contents"}: contents go in a bundle's or a box's component. */
    private static ItemStack stack(JsonObject entry) {
        ItemStack stack = new ItemStack(item(entry.get("item").getAsString()), entry.has("count") ? entry.get("count").getAsInt() : 1);
        if (entry.has("contents")) {
            List<ItemStack> contents = new ArrayList<>();
            entry.getAsJsonArray("contents").forEach(nested -> contents.add(stack(nested.getAsJsonObject())));
            if (entry.get("item").getAsString().endsWith("bundle")) {
                stack.set(DataComponents.BUNDLE_CONTENTS, new BundleContents(contents));
            } else {
                stack.set(DataComponents.CONTAINER, new ItemContainerContents(contents));
            }
        }
        return stack;
    }

    /** Finds every fabric.mod.json on the class path and calls each client entrypoint. */
    private static void loadMods() {
        try {
            List<JsonObject> mods = new ArrayList<>();
            var found = Main.class.getClassLoader().getResources("fabric.mod.json");
            while (found.hasMoreElements()) {
                URL url = found.nextElement();
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                    FabricLoader.getInstance().addMod(mod.get("id").getAsString());
                    mods.add(mod);
                }
            }
            // Only client entrypoints run, each made with its class's no-argument constructor.
            // Fabric Loader also runs main entrypoints before them and accepts adapter objects and
            // field or method references, none of which happens here.
            for (JsonObject mod : mods) {
                JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                if (entrypoints == null || !entrypoints.has("client")) continue;
                for (JsonElement name : entrypoints.getAsJsonArray("client")) {
                    Object entrypoint = Class.forName(name.getAsString()).getDeclaredConstructor().newInstance();
                    ((ClientModInitializer) entrypoint).onInitializeClient();
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not load the mods", e);
        }
    }

    // --- Actions ---

    /** Runs one action, then one client tick; false once the action was {@code quit}. */
    public boolean act(String line) {
        String[] words = line.trim().split("\\s+");
        int ticks = 1;
        try {
            switch (words[0]) {
                case "join" -> join();
                case "leave" -> leave();
                case "quit" -> {
                    leave();
                    return false;
                }
                case "tick" -> ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                case "suggest" -> suggest(line.substring(line.indexOf("suggest") + 7).stripLeading());
                case "give" -> give(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 1);
                case "select" -> player.getInventory().selected = Integer.parseInt(words[1]);
                case "look" -> look(new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3])));
                case "open" -> open();
                case "close" -> minecraft.setScreenAndShow(null);
                case "key" -> key(InputConstants.codeOf(words[1]));
                case "bind" -> bind(words[1], words[2]);
                case "mouse" -> mouse(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                case "click" -> click(words);
                case "scroll" -> {
                    mouse(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                    if (screen() != null) screen().mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(words[3]));
                }
                case "type" -> {
                    if (screen() != null) line.substring(line.indexOf("type") + 5).chars().forEach(c -> screen().charTyped((char) c));
                }
                case "hud" -> drawHud();
                case "screen" -> drawScreen();
                default -> {
                    if (words[0].startsWith("/")) {
                        command(line.trim().substring(1));
                    } else {
                        System.out.println("[host] unknown action: " + words[0]);
                    }
                }
            }
        } catch (RuntimeException e) {
            System.out.println("[host] the action failed: " + e);
            e.printStackTrace();
        }
        // Ticks happen only here, once after each action or N times for tick N, rather than the
        // game's twenty a second. Only end-of-tick handlers are called.
        for (int tick = 0; tick < ticks; tick++) {
            ClientTickEvents.END_CLIENT_TICK.handlers().forEach(handler -> handler.onEndTick(minecraft));
        }
        return true;
    }

    private Screen screen() {
        return minecraft.gui.screen();
    }

    private void join() {
        if (minecraft.player != null) leave();
        minecraft.player = player;
        minecraft.level = level;
        String name;
        if (world.has("server")) {
            name = world.get("server").getAsString();
            minecraft.currentServer = new ServerData(name);
        } else {
            name = text(world, "name", "New World");
            minecraft.singleplayerServer = new IntegratedServer(Path.of("saves", text(world, "folder", name)));
        }
        dispatcher = new CommandDispatcher<>();
        // The registry-access argument is null here, where Fabric passes a CommandBuildContext.
        // Commands are registered again on every join, into a fresh dispatcher.
        ClientCommandRegistrationCallback.EVENT.handlers().forEach(callback -> callback.register(dispatcher, null));
        // The packet listener and packet sender passed to join handlers are both null here, not
        // live connection objects as in Fabric.
        ClientPlayConnectionEvents.JOIN.handlers().forEach(handler -> handler.onPlayReady(null, null, minecraft));
        System.out.println("[host] joined " + name);
    }

    private void leave() {
        if (minecraft.player == null) return;
        minecraft.setScreenAndShow(null);
        // Disconnect handlers get a null packet listener here, and the screen is already closed
        // when they run.
        ClientPlayConnectionEvents.DISCONNECT.handlers().forEach(handler -> handler.onPlayDisconnect(null, minecraft));
        minecraft.player = null;
        minecraft.level = null;
        minecraft.currentServer = null;
        minecraft.singleplayerServer = null;
        minecraft.hitResult = null;
        dispatcher = null;
        System.out.println("[host] left the world");
    }

    private void command(String command) {
        if (dispatcher == null) {
            System.out.println("[host] not in a world");
            return;
        }
        try {
            dispatcher.execute(command, new FabricClientCommandSource());
        } catch (CommandSyntaxException e) {
            System.out.println("[chat] [error] " + e.getMessage());
        }
    }

    private void suggest(String partial) {
        if (dispatcher == null) {
            System.out.println("[host] not in a world");
            return;
        }
        List<String> suggestions = dispatcher.getCompletionSuggestions(partial.replaceFirst("^/", ""), new FabricClientCommandSource()).getList();
        System.out.println("[suggest] " + (suggestions.isEmpty() ? "(none)" : String.join("  ", suggestions)));
    }

    private void give(String id, int count) {
        Item item = item(id);
        player.getInventory().add(new ItemStack(item, count));
        System.out.println("[host] gave " + count + " " + new ItemStack(item).getHoverName().getString());
    }

    private void look(BlockPos pos) {
        minecraft.hitResult = new BlockHitResult(pos);
        System.out.println("[host] looking at " + pos.toShortString()
                + (level.getBlockEntity(pos) instanceof ChestBlockEntity chest ? " (" + chest.getTitle() + ")" : ""));
    }

    private void open() {
        // The chest screen opens straight from the client-side block entity, with no request to a
        // server and no reach check, unlike the game.
        if (minecraft.player != null && minecraft.hitResult instanceof BlockHitResult hit
                && level.getBlockEntity(hit.getBlockPos()) instanceof ChestBlockEntity chest) {
            minecraft.setScreenAndShow(new ContainerScreen(chest, player.getInventory(), Component.literal(chest.getTitle())));
            System.out.println("[host] opened " + chest.getTitle());
        } else {
            System.out.println("[host] nothing to open there");
        }
    }

    /** With a screen open the key goes to it and its after-key-press listeners; else F1 and the mappings bound to it. */
    private void key(int code) {
        Screen screen = screen();
        KeyEvent event = new KeyEvent(code, 0, 0);
        if (screen != null) {
            screen.keyPressed(event);
            screen.afterKeyPressEvent.handlers().forEach(handler -> handler.afterKeyPress(screen, event));
            return;
        }
        if (code == InputConstants.codeOf("f1")) minecraft.gui.hud.toggleHidden();
        for (KeyMapping mapping : KeyMappingHelper.mappings()) {
            if (mapping.getKey().equals(InputConstants.Type.KEYSYM.getOrCreate(code))) mapping.click();
        }
    }

    private void bind(String name, String key) {
        for (KeyMapping mapping : KeyMappingHelper.mappings()) {
            if (mapping.getName().equals(name) || mapping.getName().endsWith("." + name)) {
                mapping.setKey(InputConstants.Type.KEYSYM.getOrCreate(InputConstants.codeOf(key)));
                System.out.println("[host] bound " + mapping.getName() + " to " + key);
                return;
            }
        }
        System.out.println("[host] no key mapping " + name);
    }

    private void mouse(int x, int y) {
        mouseX = x;
        mouseY = y;
        if (screen() != null) screen().mouseMoved(x, y);
    }

    /** {@code click X Y [right] [shift]}. */
    private void click(String[] words) {
        mouse(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
        List<String> flags = List.of(words).subList(3, words.length);
        if (screen() == null) {
            System.out.println("[host] no screen open");
            return;
        }
        // Shift counts as held only for this click, through a field set before it and cleared
        // after it, where the game reads the keyboard state.
        minecraft.shiftDown = flags.contains("shift");
        // The click is never reported as a double click.
        screen().mouseClicked(new MouseButtonEvent(mouseX, mouseY, flags.contains("right") ? 1 : 0), false);
        minecraft.shiftDown = false;
    }

    private void drawHud() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        // Each element is drawn once per hud action with a new DeltaTracker, not every frame as in
        // the game.
        for (HudElement element : HudElementRegistry.elements()) element.render(graphics, new DeltaTracker());
        print("[hud]", graphics);
    }

    private void drawScreen() {
        Screen screen = screen();
        if (screen == null) {
            System.out.println("[screen] none");
            return;
        }
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        // The screen is drawn once per screen action with a partial tick of 0, not every frame.
        screen.extractRenderState(graphics, mouseX, mouseY, 0F);
        print("[screen] " + screen.getTitle().getString(), graphics);
    }

    private static void print(String header, GuiGraphicsExtractor graphics) {
        System.out.println(header);
        graphics.drawn().forEach(line -> System.out.println("  " + line));
    }
}
