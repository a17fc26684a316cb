// Stand-in for WorldEdit's CuboidRegion: the box between two corner blocks, both included.
package com.sk89q.worldedit.regions;

import com.sk89q.worldedit.math.BlockVector3;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class CuboidRegion implements Region {
    private final BlockVector3 min;
    private final BlockVector3 max;

    public CuboidRegion(BlockVector3 pos1, BlockVector3 pos2) {
        this.min = pos1.getMinimum(pos2);
        this.max = pos1.getMaximum(pos2);
    }

    @Override
    public BlockVector3 getMinimumPoint() {
        return min;
    }

    @Override
    public BlockVector3 getMaximumPoint() {
        return max;
    }

    @Override
    public long getVolume() {
        return (max.x() - min.x() + 1L) * (max.y() - min.y() + 1L) * (max.z() - min.z() + 1L);
    }

    @Override
    public boolean contains(BlockVector3 p) {
        return p.x() >= min.x() && p.x() <= max.x()
            && p.y() >= min.y() && p.y() <= max.y()
            && p.z() >= min.z() && p.z() <= max.z();
    }

    @Override
    public Iterator<BlockVector3> iterator() {
        return new Iterator<>() {
            private int x = min.x();
            private int y = min.y();
            private int z = min.z();
            private boolean done;

            @Override
            public boolean hasNext() {
                return !done;
            }

            @Override
            public BlockVector3 next() {
                if (done) {
                    throw new NoSuchElementException();
                }
                BlockVector3 current = BlockVector3.at(x, y, z);
                if (x < max.x()) {
                    x++;
                } else if (z < max.z()) {
                    x = min.x();
                    z++;
                } else if (y < max.y()) {
                    x = min.x();
                    z = min.z();
                    y++;
                } else {
                    done = true;
                }
                return current;
            }
        };
    }
}
