// Stand-in for Minecraft's Entity (class_1297): position, look angles, age, UUID and the block raycast along the look.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private static final double RAYCAST_STEP = 0.05;

    public int field_6012;
    private final class_1937 world;
    private final UUID uuid;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;

    public class_1297(class_1937 world, UUID uuid) {
        this.world = world;
        this.uuid = uuid;
    }

    public UUID method_5667() {
        return uuid;
    }

    /** refreshPositionAndAngles: moves the entity and turns it. */
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = Math.max(-90.0F, Math.min(90.0F, pitch));
    }

    /** getPos */
    public class_243 method_19538() {
        return new class_243(x, y, z);
    }

    /** getBlockPos */
    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** getEyePos */
    public class_243 method_33571() {
        return new class_243(x, y + eyeHeight(), z);
    }

    /** getYaw */
    public float method_36454() {
        return yaw;
    }

    /** getPitch */
    public float method_36455() {
        return pitch;
    }

    protected double eyeHeight() {
        return 0.0;
    }

    /**
     * raycast: marches from the eye along the look in steps of at most 0.05 and returns a point inside the first
     * non-air block (fluids only when asked); a miss returns the end point.
     */
    public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        class_243 start = method_33571();
        class_243 direction = class_243.method_1030(pitch, yaw);
        int steps = Math.max(1, (int) Math.ceil(maxDistance / RAYCAST_STEP));
        double step = maxDistance / steps;
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int i = 0; i <= steps; i++) {
            class_243 point = start.method_1019(direction.method_1021(i * step));
            pos.method_10103(
                    (int) Math.floor(point.field_1352),
                    (int) Math.floor(point.field_1351),
                    (int) Math.floor(point.field_1350));
            class_2680 state = world.method_8320(pos);
            if (!state.method_26215() && (includeFluids || state.method_26227().method_15769())) {
                return new class_239(point);
            }
        }
        return new class_239(start.method_1019(direction.method_1021(maxDistance)));
    }
}
