// Stand-in for WorldEdit CUI's CUIPacketHandler: the registered handlers of CUI packets that reach the client.
package org.enginehub.worldeditcui.protocol;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;

public final class CUIPacketHandler {
    private static final CUIPacketHandler INSTANCE = new CUIPacketHandler();

    private final List<BiConsumer<CUIPacket, PacketContext>> clientboundHandlers = new ArrayList<>();

    private CUIPacketHandler() {
    }

    public static CUIPacketHandler instance() {
        return INSTANCE;
    }

    public void registerClientboundHandler(BiConsumer<CUIPacket, PacketContext> handler) {
        clientboundHandlers.add(handler);
    }

    /** A packet arrived at the client: every clientbound handler gets it. */
    public void handleClientbound(CUIPacket packet, PacketContext context) {
        for (BiConsumer<CUIPacket, PacketContext> handler : clientboundHandlers) {
            handler.accept(packet, context);
        }
    }

    /** A new game: no handlers. */
    public void clearHandlers() {
        clientboundHandlers.clear();
    }

    /** Where a packet is handled. */
    @FunctionalInterface
    public interface PacketContext {
        /** Runs work on the receiving side's main thread. */
        Executor workExecutor();
    }
}
