/*
 * Common Fabric entry point whose initializer performs no setup at all.
 */
package org.velnerix.weaddon_lightposition;

import net.fabricmc.api.ModInitializer;

public class WorldEditSelectionOverlayMod implements ModInitializer {
    @Override
    public void onInitialize() {
    }
}
