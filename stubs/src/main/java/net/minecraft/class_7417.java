// Stand-in for Minecraft's TextContent (class_7417): what a text holds (a literal string or a translation).
package net.minecraft;

public interface class_7417 {
    // Stand-in only: the content as shown (the game visits its parts instead).
    String getString();
}
