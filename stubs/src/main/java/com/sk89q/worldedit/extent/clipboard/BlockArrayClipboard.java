// Stand-in for WorldEdit's BlockArrayClipboard: a clipboard storing a block per position of its region.
package com.sk89q.worldedit.extent.clipboard;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldedit.world.block.BlockState;
import com.sk89q.worldedit.world.block.BlockTypes;

public class BlockArrayClipboard implements Clipboard {
    private final Region region;
    private final BlockVector3 min;
    private final BlockVector3 size;
    private final BlockState[] blocks;
    private BlockVector3 origin;

    public BlockArrayClipboard(Region region) {
        this.region = region;
        this.min = region.getMinimumPoint();
        this.size = region.getMaximumPoint().subtract(min).add(BlockVector3.at(1, 1, 1));
        this.blocks = new BlockState[Math.toIntExact(region.getVolume())];
        this.origin = min;
    }

    @Override
    public Region getRegion() {
        return region;
    }

    @Override
    public BlockVector3 getOrigin() {
        return origin;
    }

    @Override
    public void setOrigin(BlockVector3 origin) {
        this.origin = origin;
    }

    @Override
    public BlockState getBlock(BlockVector3 position) {
        BlockState block = region.contains(position) ? blocks[index(position)] : null;
        return block != null ? block : BlockTypes.AIR.getDefaultState();
    }

    @Override
    public boolean setBlock(BlockVector3 position, BlockState block) {
        if (!region.contains(position)) {
            return false;
        }
        blocks[index(position)] = block;
        return true;
    }

    private int index(BlockVector3 position) {
        BlockVector3 offset = position.subtract(min);
        return (offset.y() * size.z() + offset.z()) * size.x() + offset.x();
    }
}
