// Stand-in for WorldEdit's EmptyClipboardException: thrown when a session has no clipboard.
package com.sk89q.worldedit;

public class EmptyClipboardException extends Exception {
    public EmptyClipboardException() {
        super("The clipboard is empty.");
    }
}
