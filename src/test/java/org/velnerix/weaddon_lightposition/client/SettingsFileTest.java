/*
 * Writes a client.properties through GameRun, lets the mod load it on start, makes the mod save,
 * and checks the saved lines. Bad values fall back to defaults. Unknown keys, comments and lines
 * without '=' are not kept.
 */
package org.velnerix.weaddon_lightposition.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.velnerix.weaddon_lightposition.GameRun;

/** WorldEditPointOverlayClient's settings: what a hand-edited client.properties becomes. */
class SettingsFileTest {
    @TempDir
    Path dir;

    /**
     * BlockIsolationController is static and loading the file sets its ids, so they are cleared
     * before the next test runs.
     */
    @AfterEach
    void clearIsolation() {
        BlockIsolationController.setSelectedBlockIds(Set.of());
        BlockIsolationController.clearRegion(null);
    }

    /** Makes the mod save: with isolated blocks in the file, a new selection clears them and saves. */
    private static List<String> saveAndRead(GameRun run) throws IOException {
        run.game.join();
        run.game.tick(1);
        run.game.cui("s|cuboid");
        run.game.tick(1);
        return Files.readAllLines(run.settingsFile);
    }

    private static void assertLines(List<String> saved, String... expected) {
        for (String line : expected) {
            assertTrue(saved.contains(line), line + " in " + saved);
        }
    }

    @Test
    void unknownModesBadNumbersAndBadIdsFallBack() throws IOException {
        // Like each file here, this one lists isolatedBlockIds, which saveAndRead relies on for
        // the save to happen.
        GameRun run = new GameRun(dir, String.join("\n", "renderMode=WIREFRAME", "diagonalMode=three",
                "rulerTrackingMode= fixed_side ", "lineWidthScale=wide", "color.pos1=#GG0000", "color.pos2=00ff00",
                "color.noSuchSlot=#FFFFFFFF", "lineWidth.cuboidEdge=9", "lineWidth.cuboidGrid=thin",
                "isolatedBlockIds=minecraft:stone, Bad Id!,minecraft:glass,minecraft:Stone",
                "excludedBlockFilters=minecraft:dirt,not valid,", "noSuchKey=1", "# comment", "no separator"), 0);
        // "Bad Id!" is dropped and the remaining ids collapse to glass and stone.
        assertEquals(Set.of("minecraft:glass", "minecraft:stone"), BlockIsolationController.selectedBlockIds());
        List<String> saved = saveAndRead(run);

        // "WIREFRAME" and "three" fall back, and " fixed_side " is trimmed and upper-cased.
        // "#GG0000" leaves pos1 at its default, six-digit "00ff00" gains an opaque alpha, and a
        // width of 9 comes back as 2.0.
        assertLines(saved, "renderMode=BLOCKY", "diagonalMode=NONE", "rulerTrackingMode=FIXED_SIDE", "lineWidthScale=1.0",
                "color.pos1=#FFFF4040", "color.pos2=#FF00FF00", "lineWidth.cuboidEdge=2.0", "lineWidth.cuboidGrid=1.0",
                "excludedBlockFilters=minecraft:dirt", "isolatedBlockIds=");
        // Thirteen settings, then a colour and a line width for each of the 20 slots: nothing unknown is kept.
        assertEquals(13 + 2 * 20, saved.size());
    }

    @Test
    void anOldSingleLineWidthScaleIsClampedAndGivenToEverySlot() throws IOException {
        // The old scale of 7 is saved as 1.0, while each of the 20 slot widths becomes 2.0.
        List<String> saved = saveAndRead(new GameRun(dir, "lineWidthScale=7\nisolatedBlockIds=minecraft:stone\n", 0));

        assertLines(saved, "lineWidthScale=1.0");
        List<String> widths = saved.stream().filter(line -> line.startsWith("lineWidth.")).toList();
        assertEquals(20, widths.size());
        assertTrue(widths.stream().allMatch(line -> line.endsWith("=2.0")), widths.toString());
    }

    @Test
    void perSlotLineWidthsWinOverTheOldSingleScale() throws IOException {
        // A per-slot width is present, so the 1.5 scale is not spread. rulerLine keeps 0.75, and
        // pos1, which the file does not name, is saved as 1.0.
        List<String> saved = saveAndRead(new GameRun(dir,
                "lineWidthScale=1.5\nlineWidth.rulerLine=0.75\nisolatedBlockIds=minecraft:stone\n", 0));

        assertLines(saved, "lineWidth.rulerLine=0.75", "lineWidth.pos1=1.0");
    }
}
