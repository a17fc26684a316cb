// Stand-in for Minecraft's PlayerManager (class_3324): the server's players by UUID.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_3324 {
    private final Map<UUID, class_3222> players = new LinkedHashMap<>();

    /** A player joins the server. */
    public void connect(class_3222 player) {
        players.put(player.method_5667(), player);
    }

    /** getPlayer */
    public class_3222 method_14602(UUID uuid) {
        return players.get(uuid);
    }
}
