// Stand-in for WorldEdit's BlockTransformExtent: rotating block states; only the identity is supported here.
package com.sk89q.worldedit.extent.transform;

import com.sk89q.worldedit.math.transform.Transform;
import com.sk89q.worldedit.world.block.BlockState;

public final class BlockTransformExtent {
    private BlockTransformExtent() {
    }

    public static BlockState transform(BlockState block, Transform transform) {
        // WorldEdit rotates the state; this stub throws.
        if (!transform.isIdentity()) {
            throw new UnsupportedOperationException("Only the identity transform is supported: " + transform);
        }
        return block;
    }
}
