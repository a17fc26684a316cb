// Stand-in for WorldEdit's Player: a player as WorldEdit sees it.
package com.sk89q.worldedit.entity;

import com.sk89q.worldedit.util.Location;

import java.util.UUID;

public interface Player {
    UUID getUniqueId();

    /** The location of the block the player stands in (its position floored). */
    Location getBlockIn();
}
