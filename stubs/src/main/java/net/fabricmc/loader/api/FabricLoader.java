// Stand-in for Fabric Loader's FabricLoader: the loaded mods (every fabric.mod.json on the classpath, plus the game and WorldEdit when present), their entrypoints, and the config directory.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class FabricLoader {
    private static FabricLoader instance;

    private final Path gameDir;
    private final Set<String> modIds = new LinkedHashSet<>();
    private final List<JsonObject> modJsons = new ArrayList<>();

    private FabricLoader(Path gameDir) {
        this.gameDir = gameDir;
    }

    public static FabricLoader getInstance() {
        if (instance == null) {
            throw new IllegalStateException("The game has not started");
        }
        return instance;
    }

    /**
     * Starts the loader for a game directory: reads every fabric.mod.json on the classpath; WorldEdit counts as
     * loaded when worldEditPresent.
     */
    public static FabricLoader load(Path gameDir, boolean worldEditPresent) throws IOException {
        FabricLoader loader = new FabricLoader(gameDir.toAbsolutePath());
        loader.modIds.add("java");
        loader.modIds.add("minecraft");
        loader.modIds.add("fabricloader");
        loader.modIds.add("fabric-api");
        if (worldEditPresent) {
            loader.modIds.add("worldedit");
        }
        Enumeration<URL> resources = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
        for (URL url : Collections.list(resources)) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                loader.modJsons.add(json);
                loader.modIds.add(json.get("id").getAsString());
            }
        }
        instance = loader;
        return loader;
    }

    public Path getGameDir() {
        return gameDir;
    }

    public Path getConfigDir() {
        // Only builds the path here; Fabric's loader also creates the config directory when it is
        // missing.
        return gameDir.resolve("config");
    }

    public boolean isModLoaded(String id) {
        return modIds.contains(id);
    }

    /** The ids of the loaded mods. */
    public Set<String> modIds() {
        return Collections.unmodifiableSet(modIds);
    }

    /** New instances of the classes every mod names under this entrypoint key, in mod order. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (JsonObject json : modJsons) {
            JsonObject entrypoints = json.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) {
                continue;
            }
            for (JsonElement entry : entrypoints.getAsJsonArray(key)) {
                // Each value is taken as a plain class name and built by its no-arg constructor
                // anew on every call; Fabric also accepts '::' field and method references and
                // reuses the instances it created.
                String className = entry.isJsonObject()
                        ? entry.getAsJsonObject().get("value").getAsString()
                        : entry.getAsString();
                result.add(instantiate(className, type));
            }
        }
        return result;
    }

    private static <T> T instantiate(String className, Class<T> type) {
        try {
            Class<?> entryClass = Class.forName(className, true, FabricLoader.class.getClassLoader());
            return type.cast(entryClass.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException | ClassCastException ex) {
            throw new IllegalStateException("Could not create entrypoint " + className, ex);
        }
    }
}
