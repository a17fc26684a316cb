// Stand-in for WorldEdit CUI's CUIPacket: one CUI message (multi flag, event type, arguments) on the worldedit:cui channel, with its |-separated wire text.
package org.enginehub.worldeditcui.protocol;

import java.util.Arrays;
import java.util.List;

public final class CUIPacket {
    public static final String CHANNEL = "worldedit:cui";
    private static final int PROTOCOL_VERSION = 4;

    private final boolean multi;
    private final String eventType;
    private final List<String> args;

    public CUIPacket(boolean multi, String eventType, List<String> args) {
        this.multi = multi;
        this.eventType = eventType;
        this.args = List.copyOf(args);
    }

    public CUIPacket(String eventType, String[] args) {
        this(false, eventType, Arrays.asList(args));
    }

    public static String protocolVersion() {
        return String.valueOf(PROTOCOL_VERSION);
    }

    /** Reads the wire text: fields split by '|', the first the event type, a leading '+' marks a multi message. */
    public static CUIPacket decode(String text) {
        String[] fields = text.split("\\|", -1);
        boolean multi = fields[0].startsWith("+");
        String eventType = multi ? fields[0].substring(1) : fields[0];
        if (eventType.isEmpty()) {
            throw new IllegalArgumentException("CUI message without an event type: " + text);
        }
        return new CUIPacket(multi, eventType, Arrays.asList(fields).subList(1, fields.length));
    }

    /** The wire text. */
    public String encode() {
        StringBuilder text = new StringBuilder(multi ? "+" : "").append(eventType);
        for (String arg : args) {
            text.append('|').append(arg);
        }
        return text.toString();
    }

    public boolean multi() {
        return multi;
    }

    public String eventType() {
        return eventType;
    }

    public List<String> args() {
        return args;
    }

    @Override
    public String toString() {
        return CHANNEL + " " + encode();
    }
}
