// Stand-in for WorldEdit's Identity: the transform that leaves every vector as it is.
package com.sk89q.worldedit.math.transform;

import com.sk89q.worldedit.math.Vector3;

public final class Identity implements Transform {
    @Override
    public boolean isIdentity() {
        return true;
    }

    @Override
    public Vector3 apply(Vector3 input) {
        return input;
    }
}
