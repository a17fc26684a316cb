// Stand-in for Minecraft's Camera (class_4184): sits at the focused entity's eye and looks where it looks.
package net.minecraft;

public class class_4184 {
    private class_243 pos = new class_243(0.0, 0.0, 0.0);
    private float yaw;
    private float pitch;

    /** update: moves the camera to the entity's eye and takes its angles. */
    public void method_19321(class_1297 focusedEntity) {
        // No third-person offset or tick interpolation, unlike the game.
        this.pos = focusedEntity.method_33571();
        this.yaw = focusedEntity.method_36454();
        this.pitch = focusedEntity.method_36455();
    }

    /** getPos */
    public class_243 method_71156() {
        return pos;
    }

    /** getYaw */
    public float method_19330() {
        return yaw;
    }

    /** getPitch */
    public float method_19329() {
        return pitch;
    }
}
