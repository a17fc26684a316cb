package org.velnerix.weaddon_lightposition.client.clipboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_12180;
import net.minecraft.client.main.GameSession;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.velnerix.weaddon_lightposition.GameRun;

/** WorldEditClipboardPreviewSource's caps, seen in what the preview draws. */
class ClipboardPreviewTest {
    @TempDir
    Path dir;

    /** Fills the box, copies it with the player at the spawn (so the preview lies on the original), renders. */
    private GameSession.Frame previewOf(String blockId, int x2, int y2, int z2) throws IOException {
        // The preview is off unless the settings turn it on.
        GameRun run = new GameRun(dir, "clipboardPreviewEnabled=true\n", 0);
        run.game.join();
        run.game.fill(0, 0, 0, x2, y2, z2, blockId);
        run.game.copy(0, 0, 0, x2, y2, z2);
        // Forty ticks give the clipboard scan time to finish before the frame is drawn.
        run.game.tick(40);
        return run.game.render();
    }

    /** The bounds box's corners as "x y z", min then max. */
    private static List<String> boundsBox(GameSession.Frame frame) {
        List<class_12180.Shape> boxes = frame.gizmos().stream().filter(shape -> shape.kind().equals("box")).toList();
        assertEquals(1, boxes.size());
        return boxes.get(0).points().stream().map(p -> (int) p.field_1352 + " " + (int) p.field_1351 + " " + (int) p.field_1350).toList();
    }

    @Test
    void atMostEighteenThousandVisibleBlocksAreDrawn() throws IOException {
        // 30 x 21 x 30 glass: nothing is culled, 18,900 blocks are visible.
        GameSession.Frame frame = previewOf("minecraft:glass", 29, 20, 29);

        assertEquals(18_000, frame.blocks().size());
        // The bounds cover the whole copy, one past its last block, even though only 18,000 blocks
        // are drawn.
        assertEquals(List.of("0 0 0", "30 21 30"), boundsBox(frame));
    }

    @Test
    void blocksPastOneHundredFiftyThousandAreLeftOut() throws IOException {
        // 50 x 61 x 50 stone: the first 60 layers make 150,000 blocks; the top layer is dropped.
        GameSession.Frame frame = previewOf("minecraft:stone", 49, 60, 49);

        // The dropped top layer is also left out of the bounds, so y ends at 60 rather than 61.
        assertEquals(List.of("0 0 0", "50 60 50"), boundsBox(frame));
        // The shell of the 50 x 60 x 50 block that is kept; its inside is culled.
        assertEquals(50 * 60 * 50 - 48 * 58 * 48, frame.blocks().size());
        // The highest block drawn sits at y 59, the last layer kept.
        assertEquals(59.0, frame.blocks().stream().mapToDouble(drawn -> drawn.y()).max().getAsDouble());
    }

    @Test
    void aScanCutAtTheCellCapIsReportedLimited() throws IOException {
        GameRun run = new GameRun(dir, null, 0);
        run.game.join();
        // 725 x 1 x 725 = 525,625 cells: the scan stops at 524,288 of them.
        run.game.copy(0, 0, 0, 724, 0, 724);
        WorldEditClipboardPreviewSource source = new WorldEditClipboardPreviewSource();
        // The source is ticked directly, 60 times, so the scan can run to its cap and stop.
        for (int i = 0; i < 60; i++) {
            source.tick(run.game.client());
            run.game.tick();
        }

        assertFalse(source.snapshot().scanning());
        assertTrue(source.snapshot().limited());
    }
}
