// Stand-in for Minecraft's ItemStack (class_1799): a count of one item kind.
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    private final class_1792 item;
    private final int count;

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    private class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() {
        return item == class_1802.field_8162 || count <= 0;
    }

    /**
     * Always the item's translated name; this stub ignores the custom name that the game's
     * ItemStack.getName shows.
     */
    public class_2561 method_7964() {
        return class_2561.method_43471(item.method_7876());
    }
}
