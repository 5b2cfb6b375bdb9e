/*
 * Checks how GoalStore loads a damaged goal file, finds goals by id prefix, and writes nothing
 * while no world is attached. Both tests share one game, so each starts with leave to detach
 * before touching the file.
 */
package com.pellerex.craftgoal.goal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pellerex.craftgoal.Play;
import com.pellerex.craftgoal.storage.TrackedContainer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.Test;

class GoalStoreRulesTest {
    static final Play PLAY = new Play();
    /**
     * Goal file of the default world, named from its save folder.
     */
    static final Path FILE = PLAY.gameDir.resolve("config/craftgoal/goals/world_new_world.json");

    @Test
    void aDamagedFileLoadsSanitisedAndGoalsAreFoundByIdPrefix() throws IOException {
        PLAY.run("leave");
        Files.createDirectories(FILE.getParent());
        // Written while detached, so the next join reads this content.
        Files.writeString(FILE, """
                {"goals": [null,
                  {"id": " ", "item": "minecraft:stick", "count": -3, "rawOverrides": null, "recipeChoice": null},
                  {"id": "abcdef00-lost", "item": null},
                  {"id": "ABCDEF12-kept", "item": "minecraft:torch", "count": 2, "pinned": false}],
                 "containers": {"gone": null, "kept": {"x": 1, "dimension": "", "label": null, "contents": null}}}
                """);
        PLAY.run("join");
        GoalStore store = GoalStore.get();
        // The null entry and the goal with no item are dropped, leaving the stick and the torch in
        // file order.
        assertEquals(2, store.goals.size());
        Goal stick = store.goals.getFirst(), torch = store.goals.get(1);
        // A blank id is replaced with a new 36-character id.
        assertEquals(36, stick.id.length());
        // The count of -3 is raised to 1.
        assertEquals(1, stick.count);
        assertTrue(stick.rawOverrides.isEmpty() && stick.recipeChoice.isEmpty() && stick.isValid());
        assertEquals(2, torch.count);
        assertFalse(torch.pinned);
        TrackedContainer kept = store.containers.get("kept");
        assertEquals(1, store.containers.size());
        // The blank dimension becomes the overworld and the missing y and z are 0, giving
        // minecraft:overworld@1,0,0.
        assertEquals("minecraft:overworld@1,0,0", kept.key());
        assertTrue(kept.label.isEmpty() && kept.contents.isEmpty());

        // Prefix lookup ignores case: abcDEF finds ABCDEF12-kept.
        assertEquals(Optional.of(torch), store.byId("abcDEF"));
        assertEquals(Optional.of(stick), store.byId(stick.id.substring(0, 3)));
        // The dropped goal's id matches nothing.
        assertEquals(Optional.empty(), store.byId("abcdef00"));
        // A blank or null prefix finds nothing rather than every goal.
        assertEquals(Optional.empty(), store.byId(" "));
        assertEquals(Optional.empty(), store.byId(null));
    }

    @Test
    void nothingIsWrittenWhileDetached() throws IOException {
        PLAY.run("leave");
        Files.deleteIfExists(FILE);
        // A command run while detached must not create the file.
        PLAY.run("/craftgoal add netherite_pickaxe");
        // Adding straight to the store, then flushing and closing, still writes nothing.
        GoalStore.get().add(new Goal(BuiltInRegistries.ITEM.getOptional(Identifier.tryParse("minecraft:netherite_pickaxe"))
                .orElseThrow(), 1));
        GoalStore.flush();
        GoalStore.close();
        assertFalse(Files.exists(FILE));

        // The join loads an empty goal list, and after two ticks there is still no file.
        PLAY.run("join", "tick 2");
        assertTrue(GoalStore.get().goals.isEmpty());
        assertFalse(Files.exists(FILE));
        // Detached while the commands are still registered: the command refuses and nothing is saved.
        GoalStore.close();
        // Detached while the commands are still registered, the add command refuses.
        assertTrue(PLAY.run("/craftgoal add netherite_pickaxe", "tick 2").contains("[error] You need to be in a world"));
        PLAY.run("leave", "join");
        assertTrue(GoalStore.get().goals.isEmpty());
        // After leave and join the file exists but holds no netherite goal.
        assertFalse(Files.readString(FILE).contains("netherite"));
    }
}
