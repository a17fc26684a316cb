// Stand-in for WorldEdit's BlockState: a block type's state (properties are left out: one state per type).
package com.sk89q.worldedit.world.block;

public final class BlockState {
    private final BlockType blockType;

    BlockState(BlockType blockType) {
        this.blockType = blockType;
    }

    public BlockType getBlockType() {
        return blockType;
    }

    public BlockState toImmutableState() {
        return this;
    }

    @Override
    public String toString() {
        return blockType.getId();
    }
}
