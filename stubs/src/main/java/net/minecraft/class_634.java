// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the client's connection; what it sends is printed, game messages from the server reach the chat event.
package net.minecraft;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;

public class class_634 implements PacketSender {
    private final class_310 client;

    public class_634(class_310 client) {
        this.client = client;
    }

    /** sendChatCommand: the command without its leading slash. */
    public void method_45730(String command) {
        // Printed only; the game sends it to the server.
        client.console().println("[command] " + command);
    }

    @Override
    public void sendPacket(Object payload) {
        client.console().println("[packet] " + payload);
    }

    /** A game message from the server: mods hear it, then the HUD shows it. */
    public void onGameMessage(class_2561 message, boolean overlay) {
        ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(message, overlay);
        if (client.field_1724 != null) {
            client.field_1724.method_7353(message, overlay);
        }
    }
}
