// Stand-in for Minecraft's Block (class_2248): a block kind with one default state, its item and its translated name.
package net.minecraft;

public class class_2248 {
    private final class_2680 defaultState;
    private class_1792 item;

    // Stand-in only: the few block properties the mod reads (the game builds them from AbstractBlock.Settings).
    class_2248(boolean air, boolean opaque, boolean fluid) {
        this.defaultState = new class_2680(this, air, opaque, fluid);
    }

    public class_2680 method_9564() {
        return defaultState;
    }

    // The item placing this block, or AIR when it has none (like the game's Item.BLOCK_ITEMS lookup).
    public class_1792 method_8389() {
        return item == null ? class_1802.field_8162 : item;
    }

    void setItem(class_1792 item) {
        this.item = item;
    }

    public String method_9539() {
        class_2960 id = class_7923.field_41175.method_10221(this);
        return "block." + id.method_12836() + "." + id.method_12832().replace('/', '.');
    }

    public class_5250 method_9518() {
        return class_2561.method_43471(method_9539());
    }

    @Override
    public String toString() {
        return "Block{" + class_7923.field_41175.method_10221(this) + "}";
    }
}
