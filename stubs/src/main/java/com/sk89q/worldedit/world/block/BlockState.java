// Stand-in for WorldEdit's BlockState: a block type's state with its property values by name (one per combination, see BlockType.getState).
package com.sk89q.worldedit.world.block;

import java.util.Map;
import java.util.stream.Collectors;

public final class BlockState {
    private final BlockType blockType;
    private final Map<String, String> properties;

    BlockState(BlockType blockType, Map<String, String> properties) {
        this.blockType = blockType;
        this.properties = properties;
    }

    public BlockType getBlockType() {
        return blockType;
    }

    // Stand-in only: the property values by name (WorldEdit's getStates, keyed by the property's name).
    public Map<String, String> getProperties() {
        return properties;
    }

    public BlockState toImmutableState() {
        return this;
    }

    @Override
    public String toString() {
        return blockType.getId() + (properties.isEmpty() ? "" : properties.entrySet().stream()
                .map(entry -> entry.getKey() + "=" + entry.getValue()).collect(Collectors.joining(",", "[", "]")));
    }
}
