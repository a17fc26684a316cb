// Stand-in for WorldEdit's LocalSession: one player's session, holding the clipboard.
package com.sk89q.worldedit;

import com.sk89q.worldedit.entity.Player;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.session.ClipboardHolder;

public class LocalSession {
    private volatile ClipboardHolder clipboard;

    public ClipboardHolder getClipboard() throws EmptyClipboardException {
        ClipboardHolder holder = clipboard;
        if (holder == null) {
            throw new EmptyClipboardException();
        }
        return holder;
    }

    public void setClipboard(ClipboardHolder clipboard) {
        this.clipboard = clipboard;
    }

    /**
     * Always the actor's block here; WorldEdit can return the selection's primary point instead.
     */
    public BlockVector3 getPlacementPosition(Player actor) throws IncompleteRegionException {
        return actor.getBlockIn().toVector().toBlockPoint();
    }
}
