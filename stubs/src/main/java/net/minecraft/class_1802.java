// Stand-in for Minecraft's Items (class_1802): the item constants the mod compares against.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = item("air");
    public static final class_1792 field_8550 = item("bucket");
    public static final class_1792 field_8705 = item("water_bucket");
    public static final class_1792 field_8187 = item("lava_bucket");
    public static final class_1792 field_27876 = item("powder_snow_bucket");

    private class_1802() {
    }

    /**
     * Only looks each item up by id, where the game's Items creates and registers each one.
     */
    private static class_1792 item(String path) {
        return class_7923.field_41178.method_63535(class_2960.method_60655("minecraft", path));
    }
}
