// Stand-in for Minecraft's World (class_1937): block states by position; positions never set hold air.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public abstract class class_1937 {
    private final Map<Long, class_2680> blocks = new HashMap<>();

    /** getBlockState */
    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(class_2338.method_10064(pos.method_10263(), pos.method_10264(), pos.method_10260()));
        return state != null ? state : class_7923.field_41175.method_63535(class_2960.method_60655("minecraft", "air")).method_9564();
    }

    /** setBlockState: air removes the entry. */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        long key = class_2338.method_10064(pos.method_10263(), pos.method_10264(), pos.method_10260());
        class_2680 previous = state.method_26215() ? blocks.remove(key) : blocks.put(key, state);
        return previous != state;
    }
}
