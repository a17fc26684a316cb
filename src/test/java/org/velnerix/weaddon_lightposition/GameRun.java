package org.velnerix.weaddon_lightposition;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import net.minecraft.class_12180;
import net.minecraft.class_243;
import net.minecraft.client.main.GameSession;

/** A stand-in game in its own directory, started on a given client.properties (or none), what it prints kept. */
public final class GameRun {
    public final GameSession game;
    public final Path settingsFile;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    public GameRun(Path gameDir, String settings, long tickMs) throws IOException {
        // Resolved under gameDir. The file is written only for non-null settings, so null starts a
        // game with no settings file.
        settingsFile = gameDir.resolve("config/worldedit_selection_overlay/client.properties");
        if (settings != null) {
            Files.createDirectories(settingsFile.getParent());
            Files.writeString(settingsFile, settings);
        }
        // Autoflush sends every printed line straight into the buffer.
        game = new GameSession(gameDir, true, new PrintStream(printed, true, StandardCharsets.UTF_8), tickMs);
    }

    /** A game in a world, one tick in: the mod clears selections on the first tick in a new world. */
    public static GameRun joined(Path gameDir, long tickMs) throws IOException {
        GameRun run = new GameRun(gameDir, null, tickMs);
        run.game.join();
        run.game.tick(1);
        return run;
    }

    /** How many lines printed since the last {@link #lines()} start with the prefix. */
    public long count(String prefix) {
        // Does not reset the buffer; only lines() does.
        return printed.toString(StandardCharsets.UTF_8).lines().filter(line -> line.startsWith(prefix)).count();
    }

    /** The lines printed since the last call. */
    public List<String> lines() {
        List<String> lines = printed.toString(StandardCharsets.UTF_8).lines().toList();
        // Cleared after reading, so each call returns only output printed since the previous one.
        printed.reset();
        return lines;
    }

    public Properties settings() throws IOException {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(settingsFile, StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        return properties;
    }

    /** Renders a frame: "(min)-(max)" corner of its line gizmos, or "none". */
    public String lineExtent() {
        // Indices 0–2 hold the minima and 3–5 the maxima. With no line points the minima stay
        // above the maxima, which gives "none".
        double[] e = {1e9, 1e9, 1e9, -1e9, -1e9, -1e9};
        for (class_12180.Shape shape : game.render().gizmos()) {
            // Only "line" shapes count toward the extent.
            for (class_243 p : shape.kind().equals("line") ? shape.points() : List.<class_243>of()) {
                double[] v = {p.field_1352, p.field_1351, p.field_1350};
                for (int i = 0; i < 3; i++) {
                    e[i] = Math.min(e[i], v[i]);
                    e[i + 3] = Math.max(e[i + 3], v[i]);
                }
            }
        }
        return e[0] > e[3] ? "none" : "(" + n(e[0]) + ", " + n(e[1]) + ", " + n(e[2]) + ")-(" + n(e[3]) + ", " + n(e[4]) + ", " + n(e[5]) + ")";
    }

    private static String n(double value) {
        // Whole values print without ".0": 64.0 becomes "64", while 64.5 stays "64.5".
        return value == Math.rint(value) ? Long.toString((long) value) : Double.toString(value);
    }
}
