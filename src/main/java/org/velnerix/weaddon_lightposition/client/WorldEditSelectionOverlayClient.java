/*
 * Client entry point that creates one WorldEditPointOverlayClient and runs its initialize method
 * when the client initializes.
 */
package org.velnerix.weaddon_lightposition.client;

import net.fabricmc.api.ClientModInitializer;

public class WorldEditSelectionOverlayClient implements ClientModInitializer {
    private final WorldEditPointOverlayClient overlayClient = new WorldEditPointOverlayClient();

    @Override
    public void onInitializeClient() {
        overlayClient.initialize();
    }
}
