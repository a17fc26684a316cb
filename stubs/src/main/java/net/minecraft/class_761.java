// Stand-in for Minecraft's WorldRenderer (class_761): prints chunk-section re-render requests and opens gizmo scopes.
package net.minecraft;

public class class_761 {
    private final class_310 client;

    public class_761(class_310 client) {
        this.client = client;
    }

    /** scheduleChunkRenders: the sections from (minX, minY, minZ) to (maxX, maxY, maxZ) are rebuilt. */
    public void method_62219(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        long count = (long) (maxX - minX + 1) * (maxY - minY + 1) * (maxZ - minZ + 1);
        client.console().println("[rerender] sections x " + minX + ".." + maxX + " y " + minY + ".." + maxY
                + " z " + minZ + ".." + maxZ + " count=" + count);
    }

    /** Opens a gizmo collection: gizmos drawn until it closes belong to this frame. */
    public class_12180.class_12181 method_75414() {
        return class_12180.open();
    }
}
