/*
 * Feeds '|'-separated CUI messages to a joined game through GameRun and checks the drawn extent,
 * which runs from the smallest corner to the largest plus one. A message whose numbers don't
 * parse, or that has too few fields, is dropped and the extent stays as it was. Shape events sent
 * before any s| selection message are dropped the same way.
 */
package org.velnerix.weaddon_lightposition.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.velnerix.weaddon_lightposition.GameRun;

/** WorldEditPointOverlayClient's CUI event handlers: malformed arguments leave the selection as it was. */
class CuiEventArgumentsTest {
    @TempDir
    Path dir;

    private static void send(GameRun run, String... messages) {
        for (String message : messages) {
            run.game.cui(message);
        }
    }

    @Test
    void malformedPointsLeaveTheCuboidAsItWas() throws IOException {
        GameRun run = GameRun.joined(dir, 0);
        send(run, "s|cuboid", "p|0|0|64|0|1331", "p|1|2|65|2|1331");
        assertEquals("(0, 64, 0)-(3, 66, 3)", run.lineExtent());

        // Rejected in turn: a non-numeric x, a message missing z and the last field, a non-numeric
        // index, an empty z, and a '~'.
        send(run, "p|1|x|70|2|1331", "p|1|5|70", "p|one|5|70|5|1331", "p|1|5|70||1331", "p|1|5|~|5|1331");
        assertEquals("(0, 64, 0)-(3, 66, 3)", run.lineExtent());

        send(run, "p|1|4.9|65.2|-0.5|1331"); // decimals are floored to the block
        // Corner 1 becomes (4, 65, -1). With (0, 64, 0) that spans (0, 64, -1) to (4, 65, 0), and
        // the maximum is shown plus one.
        assertEquals("(0, 64, -1)-(5, 66, 1)", run.lineExtent());
    }

    @Test
    void malformedEllipsoidCylinderAndHeightEventsAreIgnored() throws IOException {
        GameRun run = GameRun.joined(dir, 0);
        send(run, "s|ellipsoid", "e|0|10|64|10", "e|1|3|2|1");
        // Centre (10, 64, 10) with radii 3, 2 and 1 spans x 7..13, y 62..66 and z 9..11.
        assertEquals("(7, 62, 9)-(14, 67, 12)", run.lineExtent());
        send(run, "e|0|x|64|10", "e|1|3|2", "e|1|3|q|1", "e|z|5|5|5");
        assertEquals("(7, 62, 9)-(14, 67, 12)", run.lineExtent());

        send(run, "s|cylinder", "cyl|0|64|0|2.5|1", "mm|60|66");
        // Radius 2.5 widens x to -3..3, radius 1 gives z -1..1, and mm sets y to 60..66.
        assertEquals("(-3, 60, -1)-(4, 67, 2)", run.lineExtent());
        send(run, "cyl|0|64|0|2.5", "cyl|0|64|0|r|1", "cyl|a|64|0|5|5", "mm|50", "mm|a|80");
        assertEquals("(-3, 60, -1)-(4, 67, 2)", run.lineExtent());
    }

    @Test
    void eventsWithoutASelectionAreIgnored() throws IOException {
        GameRun run = GameRun.joined(dir, 0);
        send(run, "p|0|0|64|0|1331", "p|1|2|65|2|1331", "+p|0|0|64|0|1331", "e|0|1|2|3");
        assertEquals("none", run.lineExtent());

        send(run, "s|cuboid", "p|1|2|65|2|1331"); // only the marker of the one corner
        // With only one corner set, just that block's marker is drawn, inset 0.03 from each face
        // of (2, 65, 2).
        assertEquals("(2.03, 65.03, 2.03)-(2.97, 65.97, 2.97)", run.lineExtent());
    }
}
