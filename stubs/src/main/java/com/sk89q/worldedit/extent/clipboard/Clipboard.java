// Stand-in for WorldEdit's Clipboard: blocks copied from a region, with an origin.
package com.sk89q.worldedit.extent.clipboard;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldedit.world.block.BlockState;

public interface Clipboard {
    Region getRegion();

    BlockVector3 getOrigin();

    void setOrigin(BlockVector3 origin);

    /** The block at a position; air where nothing was set or outside the region. */
    BlockState getBlock(BlockVector3 position);

    /** Sets a block; false when the position is outside the region. */
    boolean setBlock(BlockVector3 position, BlockState block);
}
