package com.pellerex.craftgoal.goal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pellerex.craftgoal.CraftGoal;
import com.pellerex.craftgoal.storage.TrackedContainer;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Goals are kept per world or server, so a list built up on one world does not follow the player
 * onto another. The store lives in memory while a world is open and is written to disk on flush and close.
 *
 * <p>Outside a world every mutation lands on {@link #EMPTY}: that instance is never saved, so nothing
 * made while detached is written into a world's goal file.
 */
public class GoalStore {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Shared bucket for the time spent outside a world - never written anywhere. */
    private static final GoalStore EMPTY = new GoalStore();

    /**
     * Never null: it holds EMPTY whenever no world is open.
     */
    private static GoalStore current = EMPTY;
    private static String currentKey;

    public List<Goal> goals = new ArrayList<>();

    /** Containers remembered from scans, persisted with the world's goals. */
    public Map<String, TrackedContainer> containers = new LinkedHashMap<>();

    /**
     * Transient, so Gson neither writes nor reads this flag, and a freshly loaded store starts
     * clean.
     */
    private transient boolean dirty;

    public static GoalStore get() {
        return current;
    }

    public static boolean isDetached() {
        return currentKey == null;
    }

    /** Switches to the store of the current world or server, saving the previous one first. */
    public static void openFor(Minecraft minecraft) {
        String key = worldKey(minecraft);
        // Reopening the same world is a no-op. The in-memory store is not reloaded from disk, so
        // unsaved edits survive.
        if (key.equals(currentKey)) {
            return;
        }
        close();
        currentKey = key;
        current = load(key);
    }

    /** Writes out the current store, then detaches. */
    public static void close() {
        if (currentKey != null) {
            // Saves whether or not anything changed, so closing always rewrites the file.
            current.saveNow(currentKey);
        }
        currentKey = null;
        current = EMPTY;
    }

    /** Writes pending changes to disk straight away. */
    public static void flush() {
        // Only dirty stores are written. EMPTY never is, because currentKey is null while
        // detached.
        if (currentKey != null && current.dirty) {
            current.saveNow(currentKey);
        }
    }

    public void markDirty() {
        dirty = true;
    }

    /** Matches by full id or a prefix of it. */
    public Optional<Goal> byId(String idOrPrefix) {
        if (idOrPrefix == null || idOrPrefix.isBlank()) {
            return Optional.empty();
        }
        String needle = idOrPrefix.toLowerCase(Locale.ROOT);
        return goals.stream()
                .filter(goal -> goal.id.toLowerCase(Locale.ROOT).startsWith(needle))
                .findFirst();
    }

    public List<Goal> pinned() {
        // Returns an unmodifiable snapshot. Changing pins afterwards does not update it.
        return goals.stream().filter(g -> g.pinned).toList();
    }

    public void add(Goal goal) {
        // No duplicate check: adding the same goal twice lists it twice.
        goals.add(goal);
        markDirty();
    }

    public boolean remove(Goal goal) {
        // Goal does not override equals, so this removes by identity.
        boolean removed = goals.remove(goal);
        if (removed) {
            markDirty();
        }
        return removed;
    }

    // Persistence

    private static String worldKey(Minecraft client) {
        ServerData server = client.getCurrentServer();
        // A server address takes precedence over a singleplayer world.
        if (server != null && server.ip != null && !server.ip.isBlank()) {
            return "server_" + sanitiseFileName(server.ip);
        }
        if (client.getSingleplayerServer() != null) {
            // The save folder's name: two worlds may share a display name, never a folder.
            return "world_" + sanitiseFileName(client.getSingleplayerServer().getWorldPath(LevelResource.ROOT)
                    .normalize().getFileName().toString());
        }
        // Every session that cannot be identified shares this one file.
        return "world_unknown";
    }

    private static String sanitiseFileName(String raw) {
        // Example: "My Server:25565" becomes "my_server_25565". Names that agree in their first 64
        // characters after cleaning share a file.
        String cleaned = raw.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9._-]", "_");
        return cleaned.length() > 64 ? cleaned.substring(0, 64) : cleaned;
    }

    private static Path pathFor(String key) {
        return FabricLoader.getInstance().getConfigDir()
                .resolve("craftgoal").resolve("goals").resolve(key + ".json");
    }

    private static GoalStore load(String key) {
        Path path = pathFor(key);
        if (Files.isRegularFile(path)) {
            try (Reader reader = Files.newBufferedReader(path)) {
                GoalStore loaded = GSON.fromJson(reader, GoalStore.class);
                if (loaded != null) {
                    loaded.sanitise();
                    return loaded;
                }
            } catch (Exception e) {
                CraftGoal.LOGGER.warn("Could not read {}, starting with an empty goal list", path, e);
            }
        }
        return new GoalStore();
    }

    /** Drops null entries and fills in values a damaged or hand-edited save may have left null. */
    private void sanitise() {
        if (goals == null) {
            goals = new ArrayList<>();
        }
        if (containers == null) {
            containers = new LinkedHashMap<>();
        }
        // Goals with a null item are dropped first, because Goal.sanitise() does not repair the
        // item.
        goals.removeIf(goal -> goal == null || goal.item == null);
        goals.forEach(Goal::sanitise);
        // Removes map entries whose value is null, along with their keys.
        containers.values().removeIf(container -> container == null);
        containers.values().forEach(TrackedContainer::sanitise);
    }

    private void saveNow(String key) {
        Path path = pathFor(key);
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(this, writer);
            }
            // Cleared only after a successful write. A failed write leaves the store dirty, so the
            // next flush tries again.
            dirty = false;
        } catch (IOException e) {
            CraftGoal.LOGGER.warn("Could not write {}", path, e);
        }
    }
}
