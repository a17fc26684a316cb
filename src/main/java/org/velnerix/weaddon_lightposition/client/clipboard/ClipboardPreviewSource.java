/*
 * Provider contract that the controller ticks, reads snapshots from and clears; available defaults
 * to true.
 */
package org.velnerix.weaddon_lightposition.client.clipboard;

import net.minecraft.class_310;

public interface ClipboardPreviewSource {
    void tick(class_310 client);

    ClipboardPreviewSnapshot snapshot();

    void clear();

    default boolean available() {
        return true;
    }
}
