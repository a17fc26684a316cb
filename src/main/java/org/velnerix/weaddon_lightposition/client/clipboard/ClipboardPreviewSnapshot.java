/*
 * Record of one preview state: placement point, block offsets, bounds and scan counters. empty()
 * has null bounds and no blocks, so active() is false for it; active needs bounds and at least one
 * block.
 */
package org.velnerix.weaddon_lightposition.client.clipboard;

import java.util.List;

import net.minecraft.class_2338;

public record ClipboardPreviewSnapshot(
        long revision,
        class_2338 placement,
        List<ClipboardPreviewBlock> blocks,
        ClipboardPreviewBounds bounds,
        long scannedCells,
        long totalCells,
        boolean scanning,
        boolean limited
) {
    public static ClipboardPreviewSnapshot empty() {
        return new ClipboardPreviewSnapshot(0L, new class_2338(0, 0, 0), List.of(), null, 0L, 0L, false, false);
    }

    public boolean active() {
        return bounds != null && !blocks.isEmpty();
    }
}
