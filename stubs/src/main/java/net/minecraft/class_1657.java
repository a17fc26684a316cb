// Stand-in for Minecraft's PlayerEntity (class_1657): a player standing 1.62 blocks tall at the eye, who can be sent messages.
package net.minecraft;

import java.util.UUID;

public abstract class class_1657 extends class_1297 {
    private static final double STANDING_EYE_HEIGHT = 1.62;

    protected class_1657(class_1937 world, UUID uuid) {
        super(world, uuid);
    }

    @Override
    protected double eyeHeight() {
        return STANDING_EYE_HEIGHT;
    }

    /** sendMessage: overlay = true shows it on the action bar, else in the chat. */
    public abstract void method_7353(class_2561 message, boolean overlay);
}
