// Stand-in for Minecraft's ClientPlayerEntity (class_746): the client's player; its messages are printed as the HUD shows them.
package net.minecraft;

import java.util.UUID;

public class class_746 extends class_1657 {
    private final class_310 client;
    final class_634 networkHandler;

    public class_746(class_310 client, class_638 world, class_634 networkHandler, UUID uuid) {
        super(world, uuid);
        this.client = client;
        this.networkHandler = networkHandler;
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        client.console().println((overlay ? "[actionbar] " : "[chat] ") + message.getString());
    }
}
