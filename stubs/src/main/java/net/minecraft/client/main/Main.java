// Stand-in for Minecraft's client launcher (net.minecraft.client.main.Main): parses the options, starts a GameSession and feeds it the session's commands, one a line.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Rather than start a game client, main reads commands one a line from a session file or standard
 * input, skips blank and #-lines, echoes each other line after "> " and passes it to run, which
 * checks argument counts, parses numbers and calls the matching GameSession method; an exception
 * from one line is printed with its line number and the loop goes on.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        // The game directory defaults to run here, where Minecraft's launcher defaults to the
        // current directory.
        Path gameDir = Path.of("run");
        boolean worldEdit = true;
        String sessionFile = null;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--gameDir" -> {
                    if (i + 1 >= args.length) {
                        usage("--gameDir needs a directory");
                        return;
                    }
                    gameDir = Path.of(args[++i]);
                }
                case "--no-worldedit" -> worldEdit = false;
                default -> {
                    // Minecraft's launcher ignores unrecognized arguments with a warning, while
                    // this stub exits with status 2 on any unknown option or second file name.
                    if (args[i].startsWith("--") || sessionFile != null) {
                        usage("unknown argument " + args[i]);
                        return;
                    }
                    sessionFile = args[i];
                }
            }
        }

        PrintStream out = System.out;
        GameSession session = new GameSession(gameDir, worldEdit, out, GameSession.GAME_TICK_MS);
        try (BufferedReader reader = sessionFile == null
                ? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))
                : Files.newBufferedReader(Path.of(sessionFile), StandardCharsets.UTF_8)) {
            String line;
            int lineNumber = 0;
            while ((line = reader.readLine()) != null) {
                lineNumber++;
                String trimmed = line.strip();
                if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                    continue;
                }
                out.println("> " + trimmed);
                try {
                    run(session, trimmed);
                } catch (IllegalArgumentException | IllegalStateException ex) {
                    out.println("[error] line " + lineNumber + ": " + ex.getMessage());
                } catch (Exception ex) {
                    out.println("[error] line " + lineNumber + ": " + ex);
                }
            }
        }
        out.flush();
    }

    /** Runs one command line on the session; a bad line throws with a one-line message. */
    public static void run(GameSession session, String line) throws IOException {
        String trimmed = line.strip();
        int space = trimmed.indexOf(' ');
        String command = (space < 0 ? trimmed : trimmed.substring(0, space)).toLowerCase();
        String rest = space < 0 ? "" : trimmed.substring(space + 1).strip();
        String[] words = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        switch (command) {
            case "join" -> {
                count(words, 0, 0);
                session.join();
            }
            case "leave" -> {
                count(words, 0, 0);
                session.leave();
            }
            case "block" -> {
                count(words, 4, 4);
                session.block(integer(words[0]), integer(words[1]), integer(words[2]), words[3]);
            }
            case "fill" -> {
                count(words, 7, 7);
                session.fill(integer(words[0]), integer(words[1]), integer(words[2]),
                        integer(words[3]), integer(words[4]), integer(words[5]), words[6]);
            }
            case "player" -> {
                count(words, 3, 5);
                if (words.length == 4) {
                    throw new IllegalArgumentException("player X Y Z [YAW PITCH]: yaw without pitch");
                }
                if (words.length == 5) {
                    session.player(number(words[0]), number(words[1]), number(words[2]),
                            (float) number(words[3]), (float) number(words[4]));
                } else {
                    session.player(number(words[0]), number(words[1]), number(words[2]));
                }
            }
            case "cui" -> session.cui(text(rest, "cui MESSAGE"));
            case "chat" -> session.chat(text(rest, "chat TEXT"));
            case "tick" -> {
                count(words, 0, 1);
                session.tick(words.length == 0 ? 1 : integer(words[0]));
            }
            case "key" -> {
                count(words, 1, 1);
                session.key(words[0]);
            }
            case "click" -> {
                count(words, 2, 2);
                session.click(number(words[0]), number(words[1]));
            }
            case "drag" -> {
                count(words, 4, 4);
                session.drag(number(words[0]), number(words[1]), number(words[2]), number(words[3]));
            }
            case "scroll" -> {
                count(words, 3, 3);
                session.scroll(number(words[0]), number(words[1]), number(words[2]));
            }
            case "type" -> session.type(text(rest, "type TEXT"));
            case "render" -> {
                count(words, 0, 0);
                session.render();
            }
            case "shot" -> {
                count(words, 1, 1);
                session.shot(Path.of(words[0]));
            }
            case "copy" -> {
                count(words, 6, 6);
                session.copy(integer(words[0]), integer(words[1]), integer(words[2]),
                        integer(words[3]), integer(words[4]), integer(words[5]));
            }
            default -> throw new IllegalArgumentException("unknown command " + command);
        }
    }

    private static void count(String[] words, int min, int max) {
        if (words.length < min || words.length > max) {
            throw new IllegalArgumentException("expected " + (min == max ? String.valueOf(min) : min + " to " + max)
                    + " arguments, got " + words.length);
        }
    }

    private static String text(String rest, String usage) {
        if (rest.isEmpty()) {
            throw new IllegalArgumentException("usage: " + usage);
        }
        return rest;
    }

    private static int integer(String word) {
        try {
            return Integer.parseInt(word);
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException("not a whole number: " + word);
        }
    }

    private static double number(String word) {
        try {
            double value = Double.parseDouble(word);
            if (!Double.isFinite(value)) {
                throw new NumberFormatException();
            }
            return value;
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException("not a number: " + word);
        }
    }

    private static void usage(String problem) {
        System.err.println(problem);
        System.err.println("usage: Main [--gameDir DIR] [--no-worldedit] [SESSION_FILE]");
        System.exit(2);
    }
}
