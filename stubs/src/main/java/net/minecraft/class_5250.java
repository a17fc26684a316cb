// Stand-in for Minecraft's MutableText (class_5250): the Text the factory methods return, wrapping one content.
package net.minecraft;

/**
 * No style or siblings, unlike the game's MutableText.
 */
public final class class_5250 implements class_2561 {
    private final class_7417 content;

    class_5250(class_7417 content) {
        this.content = content;
    }

    @Override
    public class_7417 method_10851() {
        return content;
    }

    @Override
    public String getString() {
        return content.getString();
    }

    // Stand-in for the game's literal text content: a plain string.
    record Literal(String string) implements class_7417 {
        @Override
        public String getString() {
            return string;
        }
    }
}
