/*
 * Chooses a clipboard preview source at startup and forwards ticks and render calls to it while
 * enabled. initialize loads the WorldEdit-backed source by class name, and only when the worldedit
 * mod is loaded, so otherwise that class is never touched. In all other cases an inert source with
 * an empty snapshot stays in place. Each render call reads a fresh snapshot from the source and
 * hands it to the one renderer.
 */
package org.velnerix.weaddon_lightposition.client.clipboard;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ClipboardPreviewController {
    private static final Logger LOGGER = LoggerFactory.getLogger("worldedit_selection_overlay/clipboard");
    private static final String WORLDEDIT_SOURCE_CLASS =
            "org.velnerix.weaddon_lightposition.client.clipboard.WorldEditClipboardPreviewSource";

    private final ClipboardPreviewRenderer renderer = new ClipboardPreviewRenderer();
    private ClipboardPreviewSource source = new UnavailableSource();
    private boolean initialized;
    private boolean enabled = true;

    public void initialize() {
        // Runs once; later calls return even if the first attempt could not load the source.
        if (initialized) {
            return;
        }

        initialized = true;
        if (!FabricLoader.getInstance().isModLoaded("worldedit")) {
            LOGGER.info("WorldEdit is not loaded; clipboard preview source is unavailable.");
            return;
        }

        try {
            Object instance = Class.forName(WORLDEDIT_SOURCE_CLASS)
                    .getDeclaredConstructor()
                    .newInstance();
            // An instance of any other type is ignored and the inert source stays.
            if (instance instanceof ClipboardPreviewSource previewSource) {
                this.source = previewSource;
                LOGGER.info("WorldEdit clipboard preview source enabled.");
            }
        } catch (ReflectiveOperationException | LinkageError ex) {
            LOGGER.warn("Could not initialize WorldEdit clipboard preview source.", ex);
        }
    }

    public void tick(class_310 client) {
        // While disabled, the source is cleared on every tick instead of advancing.
        if (!enabled) {
            source.clear();
            return;
        }

        source.tick(client);
    }

    public void renderBlocks(WorldRenderContext context) {
        if (!enabled) {
            return;
        }

        renderer.render(context, source.snapshot());
    }

    public void renderBounds() {
        if (!enabled) {
            return;
        }

        renderer.renderBounds(source.snapshot());
    }

    public void clear() {
        source.clear();
        renderer.clearCache();
    }

    public boolean enabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        // Disabling clears the source and the renderer cache once; enabling again just resumes
        // ticking.
        if (!enabled) {
            clear();
        }
    }

    public boolean available() {
        return source.available();
    }

    public boolean active() {
        // Also requires the snapshot to have bounds and at least one block.
        return enabled && source.snapshot().active();
    }

    private static final class UnavailableSource implements ClipboardPreviewSource {
        @Override
        public void tick(class_310 client) {
        }

        @Override
        public ClipboardPreviewSnapshot snapshot() {
            return ClipboardPreviewSnapshot.empty();
        }

        @Override
        public void clear() {
        }

        @Override
        public boolean available() {
            return false;
        }
    }
}
