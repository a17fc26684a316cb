// Stand-in for Minecraft's NarrationMessageBuilder (class_6382): collects the narration parts of a widget.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_6382 {
    private final List<String> parts = new ArrayList<>();

    public void put(String part, String text) {
        this.parts.add(part + ": " + text);
    }

    public String build() {
        return String.join(", ", this.parts);
    }
}
