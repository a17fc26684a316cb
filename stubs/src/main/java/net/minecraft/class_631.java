// Stand-in for Minecraft's ClientChunkManager (class_631): chunks within the view distance of its center are loaded.
package net.minecraft;

public class class_631 {
    public static final int VIEW_DISTANCE = 8;

    private int centerX;
    private int centerZ;

    /** setChunkMapCenter: follows the player's chunk. */
    public void method_20317(int chunkX, int chunkZ) {
        this.centerX = chunkX;
        this.centerZ = chunkZ;
    }

    /** isChunkLoaded */
    public boolean method_12123(int chunkX, int chunkZ) {
        // Distance only; the game checks stored chunks.
        return Math.abs(chunkX - centerX) <= VIEW_DISTANCE && Math.abs(chunkZ - centerZ) <= VIEW_DISTANCE;
    }
}
