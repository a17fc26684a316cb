/*
 * Drives each of the mod's features end to end through a scripted game: tests feed it joins,
 * ticks, CUI packets, chat lines, key presses and screen clicks, then check printed log lines, the
 * saved client.properties, and the gizmos and texts of rendered frames. Helpers at the end build a
 * joined game or a block-filled selection, open the settings screen and filter frames by gizmo
 * kind and stroke colour. Click coordinates are screen positions of the widgets named in the
 * comments beside them.
 */
package org.velnerix.weaddon_lightposition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.class_12180;
import net.minecraft.client.main.GameSession;
import net.minecraft.client.main.GameSession.Frame;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test for each thing the mod does, each through the stand-in game with the mod started by its entrypoints. */
class JobsTest {
    /**
     * Exact printed lines counted by the timing test: the handshake packet and the command the mod
     * sends.
     */
    private static final String HELLO = "[packet] worldedit:cui v|4";
    private static final String WE_CUI = "[command] we cui";
    /**
     * EDGE equals the default color.cuboidEdge checked in the first test; GRID is the stroke the
     * tests expect on grid lines by default.
     */
    private static final int EDGE = 0xFF59D8FF;
    private static final int GRID = 0xB05AC4FF;

    @Test
    void firstStartWritesDefaultSettingsAndRegistersThreeKeys(@TempDir Path dir) throws IOException {
        assertFalse(Files.exists(dir.resolve("config/worldedit_selection_overlay/client.properties")));
        // Null settings leave the file absent, so the game's construction alone must write every
        // default.
        GameRun game = new GameRun(dir, null, 2);

        Properties settings = game.settings();
        assertEquals("true", settings.getProperty("overlayEnabled"));
        assertEquals("true", settings.getProperty("selectionGridEnabled"));
        assertEquals("false", settings.getProperty("clipboardPreviewEnabled"));
        assertEquals("false", settings.getProperty("rulerEnabled"));
        assertEquals("BLOCKY", settings.getProperty("renderMode"));
        assertEquals("NONE", settings.getProperty("diagonalMode"));
        assertEquals("FOLLOW_CAMERA", settings.getProperty("rulerTrackingMode"));
        assertEquals("", settings.getProperty("isolatedBlockIds"));
        assertEquals("#FF59D8FF", settings.getProperty("color.cuboidEdge"));
        // Expected in registration order: settings, block browser, then deselect.
        assertEquals(List.of(
                "[keybinding] key.worldedit_selection_overlay.open_settings key=O category=worldedit_selection_overlay:controls",
                "[keybinding] key.worldedit_selection_overlay.open_block_browser key=B category=worldedit_selection_overlay:controls",
                "[keybinding] key.worldedit_selection_overlay.deselect key=N category=worldedit_selection_overlay:controls"),
                game.lines().stream().filter(line -> line.startsWith("[keybinding]")).toList());
    }

    @Test
    void hellosAtJoinAndTenTicksLaterWeCuiAtTickTwentyNoMoreAfterASelectionPacket(@TempDir Path dir) throws IOException {
        // The mod spaces hellos by 500 ms of wall time: this game runs at the real 50 ms a tick.
        GameRun game = new GameRun(dir, null, GameSession.GAME_TICK_MS);
        game.game.join();
        // One hello comes at join; nine more 50 ms ticks are still under 500 ms, and the tenth
        // sends the second.
        assertEquals(1, count(game.lines(), HELLO));
        game.game.tick(9);
        assertEquals(0, count(game.lines(), HELLO));
        game.game.tick();
        assertEquals(1, count(game.lines(), HELLO));
        game.game.tick(9);
        // Nineteen ticks after join the command has not gone out yet.
        assertEquals(0, count(game.lines(), WE_CUI));
        // 20 ticks after join; the mod's first tick in the new world re-schedules it from age 1, so tick 21 goes too.
        game.game.tick(2);
        assertEquals(1, count(game.lines(), WE_CUI));

        // The command retries every 80 ticks; a faster game shows that a selection packet stops it.
        GameRun fast = new GameRun(dir, null, 1);
        fast.game.join();
        fast.game.tick(21);
        assertEquals(1, count(fast.lines(), WE_CUI));
        fast.game.cui("s|cuboid");
        // 200 ticks span more than two 80-tick retry intervals, and none may print after the
        // selection packet.
        fast.game.tick(200);
        assertEquals(0, count(fast.lines(), WE_CUI));
    }

    @Test
    void cuiCuboidWithTheLookedAtBlockAsSecondCorner(@TempDir Path dir) throws IOException {
        GameRun game = joined(dir);
        game.game.block(3, 65, 8, "diamond_block");
        game.game.player(3.5, 64, 0.5, 0.0F, 0.0F);
        game.game.cui("s|cuboid");
        // First corner (-2, 60, 1); with the player facing the diamond block at (3, 65, 8), the
        // expected extent ends one past that block, at (4, 66, 9).
        game.game.cui("p|0|-2|60|1|16");
        game.game.cui("p|1|~|~|~|16");
        game.game.render();

        assertTrue(printed(game.lines(), "[gizmo] line").contains("min=(-2, 60, 1) max=(4, 66, 9)"));
    }

    @Test
    void chatMessagesSetTheCuboidCorners(@TempDir Path dir) throws IOException {
        GameRun game = joined(dir);
        game.game.chat("First position set to (-5, 70, 2).");
        game.game.chat("Second position set to (-3, 71, 4).");
        game.game.render();

        // Second corner (-3, 71, 4) plus one on each axis gives the expected max (-2, 72, 5).
        assertTrue(printed(game.lines(), "[gizmo] line").contains("min=(-5, 70, 2) max=(-2, 72, 5)"));
    }

    @Test
    void outlineWithGridThenOutlineOnlyThenNothing(@TempDir Path dir) throws IOException {
        GameRun game = joined(dir);
        select(game, 0, 64, 0, 3, 65, 3);
        openSettings(game);
        List<class_12180.Shape> withGrid = shapes(game.game.render(), "line");
        game.game.click(329, 96); // Grid: On -> Off
        List<class_12180.Shape> outline = shapes(game.game.render(), "line");
        game.game.click(320, 70); // Overlay: On -> Off

        assertTrue(strokes(withGrid).containsAll(Set.of(EDGE, GRID)));
        assertTrue(withGrid.size() > 12);
        // With the grid off, only the twelve edges of the box remain, all in EDGE.
        assertEquals(12, outline.size());
        assertEquals(Set.of(EDGE), strokes(outline));
        // With the overlay off, the frame has no gizmos at all.
        assertEquals(List.of(), game.game.render().gizmos());
    }

    @Test
    void rulerArrowsAppearWithTheRulerAndFollowTheAxisToggles(@TempDir Path dir) throws IOException {
        GameRun game = joined(dir);
        select(game, 0, 64, 0, 3, 65, 3);
        openSettings(game);
        List<class_12180.Shape> off = shapes(game.game.render(), "arrow");
        game.game.click(320, 148); // Ruler: Off -> On
        List<class_12180.Shape> all = shapes(game.game.render(), "arrow");
        game.game.click(290, 187); // axis X off
        List<class_12180.Shape> withoutX = shapes(game.game.render(), "arrow");

        assertEquals(0, off.size());
        // Six arrows with the ruler on; turning the X axis off removes the two that change in x.
        assertEquals(6, all.size());
        assertTrue(all.stream().anyMatch(JobsTest::alongX));
        assertEquals(4, withoutX.size());
        assertTrue(withoutX.stream().noneMatch(JobsTest::alongX));
    }

    @Test
    void oneDiagonalThenTwo(@TempDir Path dir) throws IOException {
        GameRun game = joined(dir);
        select(game, 0, 64, 0, 3, 65, 3);
        openSettings(game);
        game.game.click(320, 200); // Diagonals: None -> One
        List<class_12180.Shape> one = shapes(game.game.render(), "arrow");
        game.game.click(320, 200); // One -> Two
        List<class_12180.Shape> two = shapes(game.game.render(), "arrow");

        // One gives two arrows and Two gives four; each must change in exactly two coordinates.
        assertEquals(2, one.size());
        assertEquals(4, two.size());
        // A face diagonal runs along two axes at once.
        for (class_12180.Shape shape : two) {
            double dx = shape.points().get(1).field_1352 - shape.points().get(0).field_1352;
            double dy = shape.points().get(1).field_1351 - shape.points().get(0).field_1351;
            double dz = shape.points().get(1).field_1350 - shape.points().get(0).field_1350;
            assertEquals(2, (dx != 0 ? 1 : 0) + (dy != 0 ? 1 : 0) + (dz != 0 ? 1 : 0));
        }
    }

    @Test
    void aSettingsClickIsSavedAndReadBackByTheNextGame(@TempDir Path dir) throws IOException {
        GameRun game = joined(dir);
        openSettings(game);
        game.game.click(320, 174); // Render mode: Blocky -> Smooth
        // The click is written to the file at once, with no screen close needed.
        assertEquals("SMOOTH", game.settings().getProperty("renderMode"));

        // A new game in the same directory must load SMOOTH and show it on its label.
        GameRun next = joined(dir);
        openSettings(next);
        assertTrue(next.game.render().texts().contains("Render mode: Smooth"));

        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("tr-TR")); // FIXED_SIDE lower-cases to "fıxed_sıde" there
        try {
            next.game.click(320, 226); // Ruler tracking: Follow camera -> Fixed side
            assertTrue(next.game.render().texts().contains("Ruler tracking: Fixed side"));
        } finally {
            // Puts the default locale back even on failure, so later tests run under the usual
            // locale.
            Locale.setDefault(locale);
        }
    }

    @Test
    void colourAppliedInTheEditorIsSavedAndDrawnAndCancelRestoresIt(@TempDir Path dir) throws IOException {
        GameRun game = joined(dir);
        select(game, 0, 64, 0, 3, 65, 3);
        openSettings(game);
        game.game.click(439, 44); // colours button
        // One tick lets the colours screen open before its rows are clicked.
        game.game.tick();
        game.game.click(400, 147); // third row of the Cuboid tab: Cuboid edges
        // Nine backspaces empty the field, which holds at most nine characters.
        for (int i = 0; i < 9; i++) {
            game.game.key("BACKSPACE");
        }
        game.game.type("#FF00FF00");
        game.game.click(505, 166); // Apply

        // Apply saves to the file straight away, and the drawn edges switch to the new colour.
        assertEquals("#FF00FF00", game.settings().getProperty("color.cuboidEdge"));
        Set<Integer> applied = strokes(shapes(game.game.render(), "line"));
        assertTrue(applied.contains(0xFF00FF00));
        assertFalse(applied.contains(EDGE));

        game.game.click(388, 305); // Cancel
        // Cancel writes back the colour held when the colours screen opened, and returns to the
        // settings screen.
        assertEquals("#FF59D8FF", game.settings().getProperty("color.cuboidEdge"));
        Frame restored = game.game.render();
        assertEquals("OverlaySettingsScreen", restored.screen().getClass().getSimpleName());
        assertTrue(strokes(shapes(restored, "line")).contains(EDGE));
    }

    @Test
    void blockBrowserCountsKindsExpandsStatesAndAFilterHidesOne(@TempDir Path dir) throws IOException {
        GameRun game = withBlocks(dir);
        game.game.fill(2, 65, 0, 3, 65, 1, "oak_log[axis=x]");
        game.game.fill(2, 65, 2, 3, 65, 3, "oak_log");
        game.game.key("B");
        game.game.tick(3);
        List<String> texts = game.game.render().texts();
        // Selection 4 x 2 x 4 = 32 blocks; the eight logs take air's place, leaving 16 stone, 4
        // glass, 4 air and 8 oak logs in two states.
        assertTrue(texts.contains("Scan complete: 32 blocks"));
        assertEquals("16", after(texts, "minecraft:stone  -  1 states"));
        assertEquals("4", after(texts, "minecraft:air  -  1 states"));
        assertEquals("4", after(texts, "minecraft:glass  -  1 states"));
        assertEquals("8", after(texts, "minecraft:oak_log  -  2 states"));

        game.game.click(200, 168); // the second row, Oak Log, expands into its state rows
        texts = game.game.render().texts();
        // Four logs were placed with axis=x; the other four got the block's default state, listed
        // as axis=y.
        assertEquals("4", after(texts, "|- axis=x"));
        assertEquals("4", after(texts, "|- axis=y"));

        game.game.click(320, 52); // Filters
        game.game.click(270, 187); // third available kind: Air
        texts = game.game.render().texts();
        // Excluding air leaves three entries and saves the filter.
        assertEquals("minecraft:air", game.settings().getProperty("excludedBlockFilters"));
        assertTrue(texts.contains("Filters (1)"));
        assertTrue(texts.contains("Entries: 3"));
        assertFalse(texts.contains("minecraft:air  -  1 states"));
    }

    @Test
    void isolationIsSavedRequestsARerenderAndANewSelectionClearsIt(@TempDir Path dir) throws IOException {
        GameRun game = withBlocks(dir);
        game.game.key("B");
        game.game.tick(3);
        // Drops earlier output so only the click's lines are checked next.
        game.lines();
        game.game.click(40, 142); // isolation box of the first row, Stone

        assertEquals("minecraft:stone", game.settings().getProperty("isolatedBlockIds"));
        // Isolating stone saves the id and asks for a rerender of the listed sections.
        assertTrue(game.lines().contains("[rerender] sections x -1..0 y 3..4 z -1..0 count=8"));

        game.game.key("ESCAPE");
        game.game.cui("p|1|5|66|5|16");
        game.game.tick();
        // A new corner from the server clears the saved isolation and triggers exactly one more
        // rerender.
        assertEquals("", game.settings().getProperty("isolatedBlockIds"));
        assertEquals(1, game.lines().stream().filter(line -> line.startsWith("[rerender] sections")).count());
    }

    @Test
    void deselectKeySendsTheCommandButNotWhileAScreenIsOpen(@TempDir Path dir) throws IOException {
        GameRun game = joined(dir);
        game.lines();
        game.game.key("N");
        game.game.tick();
        List<String> lines = game.lines();
        // The key sends the command and shows an action-bar note on the next tick.
        assertTrue(lines.contains("[command] /deselect"));
        assertTrue(lines.contains("[actionbar] WorldEdit selection cleared"));

        openSettings(game);
        game.game.key("N");
        game.game.tick();
        // With the settings screen open, the same key press sends nothing.
        assertFalse(game.lines().contains("[command] /deselect"));
    }

    @Test
    void clipboardDrawnAtThePlacementWithItsInteriorCulledAndABox(@TempDir Path dir) throws IOException {
        GameRun game = joined(dir);
        openSettings(game);
        game.game.click(320, 122); // Clipboard preview: Off -> On
        game.game.key("ESCAPE");
        game.game.fill(10, 64, 10, 12, 66, 12, "stone");
        game.game.player(11.5, 64, 11.5);
        game.game.copy(10, 64, 10, 12, 66, 12);
        game.game.player(30.5, 64, 30.5);
        game.game.tick(6);
        game.lines();
        Frame frame = game.game.render();

        List<String> lines = game.lines();
        // The 3 x 3 x 3 cube copied at 10..12 lands at 29..31 with the player moved 19 blocks each
        // way; 27 blocks minus the hidden centre gives 26.
        assertEquals("[blocks] count=26 min=(29, 64, 29) max=(31, 66, 31) ids=minecraft:stone", printed(lines, "[blocks]"));
        assertTrue(frame.blocks().stream().noneMatch(block -> block.x() == 30 && block.y() == 65 && block.z() == 30));
        // The box spans one past the highest block, so its max is 32, 67, 32.
        assertTrue(printed(lines, "[gizmo] box").startsWith("[gizmo] box count=1 min=(29, 64, 29) max=(32, 67, 32)"));
    }

    private static long count(List<String> lines, String line) {
        // Counts lines equal to the given text, not only lines starting with it.
        return lines.stream().filter(line::equals).count();
    }

    private static String printed(List<String> lines, String prefix) {
        // The first line with the prefix, or an AssertionError listing all lines if none has it.
        return lines.stream().filter(line -> line.startsWith(prefix)).findFirst()
                .orElseThrow(() -> new AssertionError("no line " + prefix + " in " + lines));
    }

    private static String after(List<String> texts, String text) {
        // The text drawn right after the label, such as the count beside a block row.
        return texts.get(texts.indexOf(text) + 1);
    }

    private static List<class_12180.Shape> shapes(Frame frame, String kind) {
        return frame.gizmos().stream().filter(shape -> shape.kind().equals(kind)).toList();
    }

    private static Set<Integer> strokes(List<class_12180.Shape> shapes) {
        // Collects each shape's stroke colour into a set, losing how many shapes used it.
        return shapes.stream().map(shape -> shape.style().stroke()).collect(Collectors.toSet());
    }

    private static boolean alongX(class_12180.Shape shape) {
        // Tells a shape runs along X by comparing x of its first two points.
        return shape.points().get(0).field_1352 != shape.points().get(1).field_1352;
    }

    /** A game in a world, one tick in. */
    private static GameRun joined(Path dir) throws IOException {
        // Ticks of 2 ms keep time-based steps fast.
        return GameRun.joined(dir, 2);
    }

    /** A stone floor with four glass blocks on it, selected: 16 stone, 4 glass, 12 air. */
    private static GameRun withBlocks(Path dir) throws IOException {
        GameRun game = joined(dir);
        // Stone floor at y 64 over 0..3, with glass on the 2 x 2 corner above it at y 65.
        game.game.fill(0, 64, 0, 3, 64, 3, "stone");
        game.game.fill(0, 65, 0, 1, 65, 1, "glass");
        select(game, 0, 64, 0, 3, 65, 3);
        return game;
    }

    private static void select(GameRun game, int x1, int y1, int z1, int x2, int y2, int z2) {
        // The shape packet comes first, then corner 0 and corner 1.
        game.game.cui("s|cuboid");
        game.game.cui("p|0|" + x1 + "|" + y1 + "|" + z1 + "|16");
        game.game.cui("p|1|" + x2 + "|" + y2 + "|" + z2 + "|16");
    }

    private static void openSettings(GameRun game) {
        game.game.key("O");
        // One tick after the key press, so the settings screen is open before the test clicks it.
        game.game.tick();
    }
}
