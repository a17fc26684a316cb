// Stand-in for Minecraft's ServerPlayerEntity (class_3222): the integrated server's copy of the player; messages go to the client.
package net.minecraft;

import java.util.UUID;

public class class_3222 extends class_1657 {
    private final class_1132 server;

    public class_3222(class_1132 server, class_1937 world, UUID uuid) {
        super(world, uuid);
        this.server = server;
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        server.sendToClient(message, overlay);
    }
}
