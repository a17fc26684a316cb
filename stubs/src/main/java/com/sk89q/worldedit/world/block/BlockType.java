// Stand-in for WorldEdit's BlockType: a kind of block by id; one instance per id (see BlockTypes.get), one state per property combination.
package com.sk89q.worldedit.world.block;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class BlockType {
    private final String id;
    private final Map<Map<String, String>, BlockState> states = new ConcurrentHashMap<>();

    BlockType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public BlockState getDefaultState() {
        return getState(Map.of());
    }

    // Stand-in only: the state with these property values (WorldEdit's BlockState.with, from the type's states).
    public BlockState getState(Map<String, String> properties) {
        return states.computeIfAbsent(Map.copyOf(properties),
                key -> new BlockState(this, Collections.unmodifiableMap(new TreeMap<>(key))));
    }
}
