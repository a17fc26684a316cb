/*
 * Splits a block state string into two labels, its first three properties and the rest, or shows
 * the block id alone.
 */
package org.velnerix.weaddon_lightposition.client.screen;

import java.util.Arrays;

/**
 * Turns a block state id such as {@code Block{minecraft:oak_log}[axis=y]} into the labels of a state row.
 */
final class BlockStateLabelFormatter {
    private static final int PRIMARY_PROPERTIES = 3;

    private BlockStateLabelFormatter() {
    }

    static StateLabel format(String stateId) {
        int open = stateId.indexOf('[');
        int close = stateId.lastIndexOf(']');
        // With no '[' or an empty '[]', the id between the braces is used, or the whole string if
        // the braces are missing.
        if (open < 0 || close <= open + 1) {
            int braceOpen = stateId.indexOf('{');
            int braceClose = stateId.indexOf('}');
            String blockId = braceOpen >= 0 && braceClose > braceOpen ? stateId.substring(braceOpen + 1, braceClose) : stateId;
            return new StateLabel(blockId, "");
        }

        String[] properties = stateId.substring(open + 1, close).split(",");
        // For [a=1,b=2,c=3,d=4], primary is "a=1, b=2, c=3" and secondary is "d=4"; three or fewer
        // properties leave secondary empty.
        int split = Math.min(PRIMARY_PROPERTIES, properties.length);
        return new StateLabel(
                String.join(", ", Arrays.copyOfRange(properties, 0, split)),
                String.join(", ", Arrays.copyOfRange(properties, split, properties.length))
        );
    }

    record StateLabel(String primary, String secondary) {
    }
}
