// Stand-in for Minecraft's Block (class_2248): a block kind with its states (one a property combination), its item and its translated name.
package net.minecraft;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class class_2248 {
    private final Map<String, List<String>> properties;
    private final Map<Map<String, String>, class_2680> states = new HashMap<>();
    private final class_2680 defaultState;
    private class_1792 item;

    // Stand-in only: the few block properties the mod reads (the game builds them from AbstractBlock.Settings), and
    // the block's state properties: name to values, and name to default value (the game's StateManager).
    class_2248(boolean air, boolean opaque, boolean fluid, Map<String, List<String>> properties, Map<String, String> defaults) {
        this.properties = properties;
        List<TreeMap<String, String>> combinations = List.of(new TreeMap<>());
        for (Map.Entry<String, List<String>> property : properties.entrySet()) {
            combinations = combinations.stream().flatMap(partial -> property.getValue().stream().map(value -> {
                TreeMap<String, String> combination = new TreeMap<>(partial);
                combination.put(property.getKey(), value);
                return combination;
            })).toList();
        }
        for (TreeMap<String, String> combination : combinations) {
            states.put(combination, new class_2680(this, Collections.unmodifiableMap(combination), air, opaque, fluid));
        }
        this.defaultState = states.get(defaults);
    }

    public class_2680 method_9564() {
        return defaultState;
    }

    // Stand-in only: the state with these property values, the others at their default (the game's State.with).
    public class_2680 getState(Map<String, String> values) {
        TreeMap<String, String> combination = new TreeMap<>(defaultState.properties());
        for (Map.Entry<String, String> value : values.entrySet()) {
            List<String> allowed = properties.get(value.getKey());
            if (allowed == null) {
                throw new IllegalArgumentException("unknown property " + value.getKey() + " of " + this);
            }
            if (!allowed.contains(value.getValue())) {
                throw new IllegalArgumentException("unknown value " + value.getValue() + " of property " + value.getKey() + " of " + this);
            }
            combination.put(value.getKey(), value.getValue());
        }
        return states.get(combination);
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
