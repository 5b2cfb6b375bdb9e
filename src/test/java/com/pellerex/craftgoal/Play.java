package com.pellerex.craftgoal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.main.Main;

/** Starts the host stand-in with the mod, as the README's start command does, and feeds it
 *  actions as a player would, returning what it printed. One game per test class: the mod's
 *  statics live as long as the JVM. */
public final class Play {
    public final Path gameDir;
    public final String boot;
    private Main main;

    /** A {@code --gameDir} among the options (to boot over prepared files) is kept; else a fresh temp dir. */
    public Play(String... options) {
        // Only the flag is searched for; its value is read from the option that follows it.
        int given = List.of(options).indexOf("--gameDir");
        try {
            gameDir = given >= 0 ? Path.of(options[given + 1]) : Files.createTempDirectory("craftgoal");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Our --gameDir comes first. A caller's own --gameDir is copied after it with the same
        // value, so both copies agree.
        String[] args = new String[options.length + 2];
        args[0] = "--gameDir";
        args[1] = gameDir.toString();
        System.arraycopy(options, 0, args, 2, options.length);
        // The constructor boots the game, so everything printed while booting becomes the boot
        // text.
        boot = capture(() -> main = new Main(args));
    }

    /** Runs each action (one client tick after each) and returns the printed lines. */
    public String run(String... actions) {
        return capture(() -> {
            // Actions run in order on the one booted game. Returning main only fits capture's
            // Supplier signature.
            for (String action : actions) main.act(action);
            return main;
        });
    }

    /**
     * Reads a file under the mod's config folder in this game dir. It throws unchecked if the file
     * is absent.
     */
    public String file(String relative) {
        try {
            return Files.readString(gameDir.resolve("config/craftgoal").resolve(relative));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String capture(Supplier<Main> body) {
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush, so each printed line is in the buffer before it is read back.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            body.get();
        } finally {
            // Restored in finally so a failing action does not leave System.out redirected for
            // later tests in the JVM.
            System.setOut(original);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
