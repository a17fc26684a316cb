// Stand-in for WorldEdit's Location: a position (the extent, yaw and pitch are left out).
package com.sk89q.worldedit.util;

import com.sk89q.worldedit.math.Vector3;

public final class Location {
    private final Vector3 position;

    public Location(Vector3 position) {
        this.position = position;
    }

    public Vector3 toVector() {
        return position;
    }
}
