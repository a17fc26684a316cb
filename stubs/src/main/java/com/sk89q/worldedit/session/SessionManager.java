// Stand-in for WorldEdit's SessionManager: one LocalSession per player UUID.
package com.sk89q.worldedit.session;

import com.sk89q.worldedit.LocalSession;
import com.sk89q.worldedit.entity.Player;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SessionManager {
    private final Map<UUID, LocalSession> sessions = new ConcurrentHashMap<>();

    /** The player's session, created on first use. */
    public LocalSession get(Player player) {
        return sessions.computeIfAbsent(player.getUniqueId(), id -> new LocalSession());
    }

    /** Forgets every session (a new game). */
    public void clear() {
        sessions.clear();
    }
}
