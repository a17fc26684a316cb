// Stand-in for WorldEdit's BlockType: a kind of block by id; one instance per id (see BlockTypes.get).
package com.sk89q.worldedit.world.block;

public final class BlockType {
    private final String id;
    private final BlockState defaultState;

    BlockType(String id) {
        this.id = id;
        this.defaultState = new BlockState(this);
    }

    public String getId() {
        return id;
    }

    public BlockState getDefaultState() {
        return defaultState;
    }
}
