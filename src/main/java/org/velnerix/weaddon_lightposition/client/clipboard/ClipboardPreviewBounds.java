/*
 * Inclusive block bounds relative to a placement point. toWorldBox adds the placement and extends
 * each max by one, so placement x 10 with min 0 and max 2 spans 10.0 to 13.0.
 */
package org.velnerix.weaddon_lightposition.client.clipboard;

import net.minecraft.class_2338;
import net.minecraft.class_238;

public record ClipboardPreviewBounds(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
    public class_238 toWorldBox(class_2338 placement) {
        return new class_238(
                placement.method_10263() + minX,
                placement.method_10264() + minY,
                placement.method_10260() + minZ,
                placement.method_10263() + maxX + 1.0,
                placement.method_10264() + maxY + 1.0,
                placement.method_10260() + maxZ + 1.0
        );
    }
}
