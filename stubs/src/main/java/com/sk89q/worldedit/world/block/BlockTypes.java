// Stand-in for WorldEdit's BlockTypes: the block types by id, interned so that == compares them.
package com.sk89q.worldedit.world.block;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BlockTypes {
    private static final Map<String, BlockType> TYPES = new ConcurrentHashMap<>();

    public static final BlockType AIR = get("minecraft:air");
    public static final BlockType CAVE_AIR = get("minecraft:cave_air");
    public static final BlockType VOID_AIR = get("minecraft:void_air");

    private BlockTypes() {
    }

    /** The type with this id (namespace:path), created on first use. */
    public static BlockType get(String id) {
        return TYPES.computeIfAbsent(id, BlockType::new);
    }
}
