package org.velnerix.weaddon_lightposition.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.velnerix.weaddon_lightposition.GameRun;

/**
 * WorldEditPointOverlayClient's CUI handshake limits. Ticks last 5 ms: 120 ticks between hello retries are then
 * 600 ms, past the mod's 500 ms minimum between hellos, while the hellos 10 and 40 ticks after join's (50 and
 * 200 ms) fall inside it and are not sent.
 */
class CuiHandshakeTest {
    private static final String HELLO = "[packet] worldedit:cui v|";
    private static final String COMMAND = "[command] we cui";

    @TempDir
    Path dir;

    private GameRun joined(int ticks) throws IOException {
        // No settings file is given, and each tick lasts 5 ms.
        GameRun run = new GameRun(dir, null, 5);
        run.game.join();
        run.game.tick(ticks);
        return run;
    }

    @Test
    void withoutAnswerHellosStopAtTwentyFiveAndCommandsAtFour() throws IOException {
        // Retries at ages 40, 160, ..., 2920; the 26th would come at 3040.
        GameRun run = joined(3100);

        assertEquals(25, run.count(HELLO)); // join's, then retries 2..25
        assertEquals(4, run.count(COMMAND)); // ages 20, 100, 180, 260
    }

    @Test
    void aSelectionPacketStopsHellosAndCommands() throws IOException {
        // Thirty ticks cover the command at age 20, but not the one at age 100.
        GameRun run = joined(30);
        assertEquals(1, run.count(COMMAND));

        run.game.cui("s|cuboid");
        // This runs to age 300, past the command ages 100, 180 and 260 that would follow without
        // the packet.
        run.game.tick(270);

        assertEquals(1, run.count(HELLO));
        assertEquals(1, run.count(COMMAND));
    }

    @Test
    void anyCuiPacketStopsHellosButCommandsGoOnUntilASelectionPacket() throws IOException {
        GameRun run = joined(30);
        run.game.cui("u|1");
        run.game.tick(270);

        assertEquals(1, run.count(HELLO));
        assertEquals(4, run.count(COMMAND));
    }
}
