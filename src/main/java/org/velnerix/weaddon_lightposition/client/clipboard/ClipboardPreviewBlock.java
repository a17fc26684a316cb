/*
 * One preview block: its offset from the placement point and its state.
 */
package org.velnerix.weaddon_lightposition.client.clipboard;

import net.minecraft.class_2680;

public record ClipboardPreviewBlock(int x, int y, int z, class_2680 state) {
}
