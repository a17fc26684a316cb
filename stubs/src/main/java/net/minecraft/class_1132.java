// Stand-in for Minecraft's IntegratedServer (class_1132): the singleplayer server; tasks given to execute run on its next tick.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

public class class_1132 implements Executor {
    private final class_310 client;
    private final class_1937 world;
    private final class_3324 playerManager = new class_3324();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public class_1132(class_310 client, class_1937 world) {
        this.client = client;
        this.world = world;
    }

    /** getPlayerManager */
    public class_3324 method_3760() {
        return playerManager;
    }

    /** The world the server runs (the client's, in singleplayer). */
    public class_1937 world() {
        return world;
    }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One server tick: runs the tasks queued before it started. */
    public void tick() {
        int count = tasks.size();
        for (int i = 0; i < count; i++) {
            tasks.poll().run();
        }
    }

    /** A game message packet to the client. */
    void sendToClient(class_2561 message, boolean overlay) {
        class_634 handler = client.method_1562();
        if (handler != null) {
            handler.onGameMessage(message, overlay);
        }
    }
}
