/*
 * Drives a joined game through GameRun and checks which chat lines set the cuboid's corners. The
 * result is read from lineExtent, which shows the smallest corner and the largest corner plus one
 * on each axis. Corners come from a bracketed group of three numbers in a message that names a
 * first or second position. That works in English, in Russian, or in any language whose WorldEdit
 * strings are loaded, through the translatable keys. The fallback stops only once a CUI selection
 * packet has arrived.
 */
package org.velnerix.weaddon_lightposition.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_2561;
import net.minecraft.class_634;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.velnerix.weaddon_lightposition.GameRun;

/** WorldEditPointOverlayClient's chat fallback: which game messages set the cuboid's corners. */
class ChatFallbackTest {
    @TempDir
    Path dir;

    @Test
    void russianMessagesSetTheCornersWithNegativeCoordinates() throws IOException {
        GameRun run = GameRun.joined(dir.resolve("game"), 0);
        run.game.chat("Первая точка установлена (-5, 70, 12).");
        run.game.chat("Вторая точка установлена (-2, 72, 15) (12).");

        // Corners (-5, 70, 12) and (-2, 72, 15) give a minimum of (-5, 70, 12) and a maximum of
        // (-2, 72, 15) plus one, which is (-1, 73, 16). The trailing (12) is not read as a corner.
        assertEquals("(-5, 70, 12)-(-1, 73, 16)", run.lineExtent());
    }

    @Test
    void translatableKeysSetTheCornersInAnyLanguage() throws IOException {
        // A language with WorldEdit's strings that has neither "first position" nor "second position" in them.
        Path lang = dir.resolve("lang/assets/worldedit/lang/en_us.json");
        Files.createDirectories(lang.getParent());
        Files.writeString(lang, "{\"worldedit.selection.cuboid.explain.primary\": \"Erste Position: %s.\","
                + " \"worldedit.selection.cuboid.explain.secondary-area\": \"Zweite Position: %s (%s).\"}", StandardCharsets.UTF_8);
        GameRun run = GameRun.joined(dir.resolve("game"), 0);
        class_634 handler = run.game.client().method_1562();
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        // The language file is reachable only through this loader, which is the thread's context
        // loader while the two messages are handled.
        try (URLClassLoader withLang = new URLClassLoader(new URL[]{dir.resolve("lang").toUri().toURL()}, previous)) {
            thread.setContextClassLoader(withLang);
            handler.onGameMessage(class_2561.method_43469("worldedit.selection.cuboid.explain.primary", "(4, 70, -3)"), false);
            handler.onGameMessage(class_2561.method_43469("worldedit.selection.cuboid.explain.secondary-area", "(1, 64, 2)", "42"), false);
        } finally {
            // Restored in finally, so later code on this thread does not see the added language.
            thread.setContextClassLoader(previous);
        }

        // Corners (4, 70, -3) and (1, 64, 2) give (1, 64, -3) and (4, 70, 2) plus one.
        assertEquals("(1, 64, -3)-(5, 71, 3)", run.lineExtent());
    }

    @Test
    void messagesWithoutCoordinatesOrWithoutACornerWordAreIgnored() throws IOException {
        GameRun run = GameRun.joined(dir.resolve("game"), 0);
        run.game.chat("First position set.");
        run.game.chat("Second position set to (1, 64).");
        run.game.chat("Teleported to (1, 64, 1).");
        class_634 handler = run.game.client().method_1562();
        // Without WorldEdit's strings a translatable message shows only its key: no coordinates.
        handler.onGameMessage(class_2561.method_43469("worldedit.selection.cuboid.explain.primary", "(4, 70, -3)"), false);

        // Each of the four messages fails: one has no coordinates, one has only two numbers, one
        // has no corner word, and one is a key with no text.
        assertEquals("none", run.lineExtent());
    }

    @Test
    void chatIsIgnoredOnceACuiSelectionPacketCameButNotBefore() throws IOException {
        GameRun run = GameRun.joined(dir.resolve("game"), 0);
        run.game.cui("u|1"); // a CUI packet that is not about the selection
        run.game.chat("First position set to (1, 64, 1).");
        run.game.chat("Second position set to (3, 66, 3).");
        // A CUI packet that is not a selection left chat in charge, so corners (1, 64, 1) and (3,
        // 66, 3) were applied.
        assertEquals("(1, 64, 1)-(4, 67, 4)", run.lineExtent());

        run.game.cui("s|cuboid");
        run.game.chat("First position set to (10, 64, 10).");
        run.game.chat("Second position set to (12, 66, 12).");
        // After the selection packet the chat corners are ignored, and the extent shows no cuboid
        // at all.
        assertEquals("none", run.lineExtent());
    }
}
