/*
 * Holds one drawable line: endpoints, int colour, width and a possibly null slot.
 */
package org.velnerix.weaddon_lightposition.client.overlay;

import net.minecraft.class_243;

public record LineSegment(class_243 from, class_243 to, int color, float width, OverlayColorSlot slot) {
}
