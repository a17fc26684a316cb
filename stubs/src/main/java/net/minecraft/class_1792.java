// Stand-in for Minecraft's Item (class_1792): an item kind; block items take their block's name.
package net.minecraft;

public class class_1792 {
    private final class_2248 block;

    // Stand-in only: block is the block this item places with the block's name, or null for a plain item.
    class_1792(class_2248 block) {
        this.block = block;
    }

    public String method_7876() {
        if (block != null) {
            return block.method_9539();
        }
        class_2960 id = class_7923.field_41178.method_10221(this);
        return "item." + id.method_12836() + "." + id.method_12832().replace('/', '.');
    }
}
