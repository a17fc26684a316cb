// Stand-in for Minecraft's MinecraftClient (class_310): the client singleton holding the world, player, renderers, window and open screen; tasks given to execute run on its thread.
package net.minecraft;

import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

public class class_310 implements Executor {
    private static class_310 instance;

    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    public class_746 field_1724;
    public class_638 field_1687;
    public final class_757 field_1773 = new class_757();
    public final class_761 field_1769;

    private final PrintStream console;
    private final class_1041 window = new class_1041(1920, 1080, 3.0);
    private final class_1144 soundManager = new class_1144();
    private final class_776 blockRenderManager = new class_776();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private class_1132 server;

    public class_310(PrintStream console) {
        this.console = console;
        this.field_1769 = new class_761(this);
        instance = this;
    }

    /** getInstance */
    public static class_310 method_1551() {
        return instance;
    }

    /** Where the game prints what happens. */
    public PrintStream console() {
        return console;
    }

    /** getNetworkHandler */
    public class_634 method_1562() {
        return field_1724 == null ? null : field_1724.networkHandler;
    }

    /** getServer */
    public class_1132 method_1576() {
        return server;
    }

    /** getBlockRenderManager */
    public class_776 method_1541() {
        return blockRenderManager;
    }

    /** getSoundManager */
    public class_1144 method_1483() {
        return soundManager;
    }

    /** getWindow */
    public class_1041 method_22683() {
        return window;
    }

    /** setScreen */
    public void method_1507(class_437 screen) {
        class_437 previous = field_1755;
        field_1755 = screen;
        if (screen != null) {
            console.println("[open] " + screenName(screen) + " \"" + screen.field_22785.getString() + "\"");
            screen.method_25423(this, window.method_4486(), window.method_4502());
        } else if (previous != null) {
            console.println("[close] " + screenName(previous));
        }
    }

    /** Enters a world: the client world, its player, and the integrated server running it. */
    public void joinWorld(class_638 world, class_746 player, class_1132 server) {
        this.field_1687 = world;
        this.field_1724 = player;
        this.server = server;
    }

    /** Leaves the world: no world, player, connection or server, no screen. */
    public void disconnect() {
        this.field_1687 = null;
        this.field_1724 = null;
        this.server = null;
        method_1507(null);
    }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** The client thread runs the tasks queued so far (tasks they queue wait for the next run). */
    public void runTasks() {
        int count = tasks.size();
        for (int i = 0; i < count; i++) {
            tasks.poll().run();
        }
    }

    private static String screenName(class_437 screen) {
        String name = screen.getClass().getSimpleName();
        return name.isEmpty() ? screen.getClass().getName() : name;
    }
}
