// Stand-in for WorldEdit's Vector3: an immutable double vector.
package com.sk89q.worldedit.math;

public record Vector3(double x, double y, double z) {
    public static final Vector3 ZERO = new Vector3(0, 0, 0);
    public static final Vector3 UNIT_X = new Vector3(1, 0, 0);
    public static final Vector3 UNIT_Y = new Vector3(0, 1, 0);
    public static final Vector3 UNIT_Z = new Vector3(0, 0, 1);

    public static Vector3 at(double x, double y, double z) {
        return new Vector3(x, y, z);
    }

    /** The block holding this point (each coordinate floored). */
    public BlockVector3 toBlockPoint() {
        return BlockVector3.at((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
}
