// Stand-in for WorldEdit's FabricAdapter: converts between the game's and WorldEdit's blocks and players by block id and property values.
package com.sk89q.worldedit.fabric;

import com.sk89q.worldedit.world.block.BlockState;
import com.sk89q.worldedit.world.block.BlockTypes;

import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public final class FabricAdapter {
    private FabricAdapter() {
    }

    public static class_2680 adapt(BlockState state) {
        return class_7923.field_41175.method_63535(class_2960.method_12829(state.getBlockType().getId())).getState(state.getProperties());
    }

    public static BlockState adapt(class_2680 state) {
        return BlockTypes.get(class_7923.field_41175.method_10221(state.method_26204()).toString()).getState(state.properties());
    }

    public static FabricPlayer adaptPlayer(class_3222 player) {
        return new FabricPlayer(player);
    }
}
