// Stand-in for Minecraft's BlockModelPart (class_10889): one part of a block model, as its quads.
package net.minecraft;

import java.util.List;

public interface class_10889 {
    /** The part's quads. */
    List<class_777> quads();
}
