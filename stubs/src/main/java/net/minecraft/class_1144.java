// Stand-in for Minecraft's SoundManager (class_1144): records the sounds played, for the stand-in game to report.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1144 {
    private final List<String> played = new ArrayList<>();

    public void play(String soundId) {
        this.played.add(soundId);
    }

    // Sounds played since the last call, oldest first.
    public List<String> drainPlayed() {
        List<String> result = new ArrayList<>(this.played);
        this.played.clear();
        return result;
    }
}
