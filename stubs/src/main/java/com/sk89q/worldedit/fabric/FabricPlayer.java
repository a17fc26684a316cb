// Stand-in for WorldEdit's FabricPlayer: WorldEdit's view of the game's server player.
package com.sk89q.worldedit.fabric;

import com.sk89q.worldedit.entity.Player;
import com.sk89q.worldedit.math.Vector3;
import com.sk89q.worldedit.util.Location;

import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_3222;

public class FabricPlayer implements Player {
    private final class_3222 player;

    FabricPlayer(class_3222 player) {
        this.player = player;
    }

    @Override
    public UUID getUniqueId() {
        return player.method_5667();
    }

    @Override
    public Location getBlockIn() {
        class_243 pos = player.method_19538();
        // Only the floored position is kept; WorldEdit's getBlockIn also keeps the player's world,
        // yaw and pitch.
        return new Location(Vector3.at(Math.floor(pos.field_1352), Math.floor(pos.field_1351), Math.floor(pos.field_1350)));
    }
}
