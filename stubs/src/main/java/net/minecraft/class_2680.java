// Stand-in for Minecraft's BlockState (class_2680): a block with its property values (one state a combination).
package net.minecraft;

import java.util.Map;
import java.util.stream.Collectors;

public class class_2680 {
    private final class_2248 block;
    private final Map<String, String> properties;
    private final boolean air;
    private final boolean opaque;
    private final class_3610 fluidState;

    class_2680(class_2248 block, Map<String, String> properties, boolean air, boolean opaque, boolean fluid) {
        this.block = block;
        this.properties = properties;
        this.air = air;
        this.opaque = opaque;
        this.fluidState = fluid ? new class_3610(this) : class_3610.EMPTY;
    }

    public class_2248 method_26204() {
        return block;
    }

    // Stand-in only: the property values by name, in name order (the game's State.getEntries).
    public Map<String, String> properties() {
        return properties;
    }

    public boolean method_26215() {
        return air;
    }

    public boolean method_26225() {
        return opaque;
    }

    public class_3610 method_26227() {
        return fluidState;
    }

    @Override
    public String toString() {
        return block + (properties.isEmpty() ? "" : properties.entrySet().stream()
                .map(entry -> entry.getKey() + "=" + entry.getValue()).collect(Collectors.joining(",", "[", "]")));
    }
}
