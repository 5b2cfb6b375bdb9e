// Stand-in for Fabric Loader: the config folder and the mods that were found.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Set<String> mods = new HashSet<>();
    private Path gameDir = Path.of(".");

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public boolean isModLoaded(String id) {
        // True only for ids passed to addMod, not for mods the loader found.
        return mods.contains(id);
    }

    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir;
    }

    public void addMod(String id) {
        mods.add(id);
    }
}
