// Stand-in for Fabric API's PacketSender: something that sends payloads over a connection.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
    void sendPacket(Object payload);
}
