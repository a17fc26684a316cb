// Stand-in for Minecraft's NarrationMessageBuilder (class_6382): only a parameter type; the stand-in game has no narrator.
package net.minecraft;

public class class_6382 {
}
