// Stand-in for WorldEdit's Region: a set of block positions that can be iterated.
package com.sk89q.worldedit.regions;

import com.sk89q.worldedit.math.BlockVector3;

public interface Region extends Iterable<BlockVector3> {
    BlockVector3 getMinimumPoint();

    BlockVector3 getMaximumPoint();

    long getVolume();

    boolean contains(BlockVector3 position);
}
