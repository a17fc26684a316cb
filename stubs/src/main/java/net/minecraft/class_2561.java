// Stand-in for Minecraft's Text (class_2561): a chat/GUI text, literal or translatable, shown through getString().
package net.minecraft;

public interface class_2561 {
    // The text as shown: literal strings as they are, translatable keys looked up in the en_us lang files.
    String getString();

    class_7417 method_10851();

    static class_5250 method_43470(String string) {
        return new class_5250(new class_5250.Literal(string));
    }

    static class_5250 method_43471(String key) {
        return new class_5250(new class_2588(key, new Object[0]));
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(new class_2588(key, args));
    }
}
