/*
 * Reads only the one fabric.mod.json on the classpath, while Fabric Loader reads every loaded
 * mod's, so getEntrypoints here finds this mod's entrypoints alone.
 */
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Fabric Loader: the game directory, the ids of the loaded mods, and the entrypoints
 * that the mod's fabric.mod.json lists.
 */
public final class FabricLoader {
    private static FabricLoader instance;

    private final Path gameDir;
    private final Set<String> loadedMods = new HashSet<>();
    private final JsonObject modJson;

    private FabricLoader(Path gameDir, List<String> otherMods) {
        this.gameDir = gameDir;
        try (Reader reader = new InputStreamReader(
                FabricLoader.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            this.modJson = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Failed to read fabric.mod.json", e);
        }
        loadedMods.add(modJson.get("id").getAsString());
        loadedMods.addAll(otherMods);
    }

    /** Called once by the stand-in client before any mod code runs. */
    public static void setUp(Path gameDir, List<String> otherMods) {
        instance = new FabricLoader(gameDir, otherMods);
    }

    public static FabricLoader getInstance() {
        // Null until setUp runs, whereas Fabric Loader's instance exists before any mod code.
        return instance;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public boolean isModLoaded(String id) {
        return loadedMods.contains(id);
    }

    /** Creates the classes listed under the key in fabric.mod.json's "entrypoints". */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        JsonElement listed = modJson.getAsJsonObject("entrypoints").get(key);
        if (listed == null) {
            return entrypoints;
        }
        for (JsonElement className : listed.getAsJsonArray()) {
            try {
                Class<?> entrypoint = Class.forName(className.getAsString(), true, FabricLoader.class.getClassLoader());
                entrypoints.add(type.cast(entrypoint.getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Failed to create entrypoint " + className, e);
            }
        }
        return entrypoints;
    }
}
