/*
 * Checks how OverlayColorProfile turns colour text into ARGB ints and back into config lines.
 * parseColor accepts six or eight hex digits with one optional '#' and surrounding spaces, and
 * reads six digits as opaque. toConfigLines and applyConfigValue round-trip every slot, and
 * applyConfigValue returns false when it changes nothing.
 */
package org.velnerix.weaddon_lightposition.client.overlay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class OverlayColorProfileTest {
    @Test
    void parsesEightDigitsAsArgbAndSixDigitsAsOpaqueRgb() {
        assertEquals(0x80FF0000, OverlayColorProfile.parseColor("#80FF0000"));
        assertEquals(0x80FF0000, OverlayColorProfile.parseColor("80ff0000"));
        assertEquals(0x00000000, OverlayColorProfile.parseColor("#00000000"));
        // Six digits get alpha FF, so 12AB34 becomes 0xFF12AB34; letter case and surrounding
        // spaces do not matter.
        assertEquals(0xFF12AB34, OverlayColorProfile.parseColor("#12AB34"));
        assertEquals(0xFF12AB34, OverlayColorProfile.parseColor("  12ab34 "));
    }

    @Test
    void refusesTextThatIsNotSixOrEightHexDigits() {
        // Three-digit shorthand, seven or nine digits, non-hex letters, an inner space and a
        // doubled '#' are all refused, as are null and empty text.
        for (String bad : new String[]{null, "", "#", "#FFF", "#1234567", "#123456789", "GG0000", "#12 456", "##123456"}) {
            assertNull(OverlayColorProfile.parseColor(bad), String.valueOf(bad));
        }
    }

    @Test
    void colorConfigLinesReadBackIntoTheSameColors() {
        OverlayColorProfile profile = OverlayColorProfile.defaults();
        profile.setColor(OverlayColorSlot.POS1, 0x12345678);
        profile.setColor(OverlayColorSlot.RULER_TEXT, 0x00ABCDEF);
        List<String> lines = profile.toConfigLines("color.");

        // One line per slot with POS1 first, each written with eight digits so a zero alpha
        // survives the trip.
        assertEquals(OverlayColorSlot.values().length, lines.size());
        assertEquals("color.pos1=#12345678", lines.get(0));
        assertTrue(lines.contains("color.rulerText=#00ABCDEF"));
        OverlayColorProfile read = OverlayColorProfile.defaults();
        for (String line : lines) { // as the settings loader reads them
            // The slot key lies between the prefix and '=', and the value follows it.
            read.applyConfigValue(line.substring("color.".length(), line.indexOf('=')), line.substring(line.indexOf('=') + 1));
        }
        for (OverlayColorSlot slot : OverlayColorSlot.values()) {
            assertEquals(profile.color(slot), read.color(slot), slot.name());
        }
    }

    @Test
    void colorConfigValuesWithUnknownSlotsOrBadColorsChangeNothing() {
        OverlayColorProfile profile = OverlayColorProfile.defaults();

        assertFalse(profile.applyConfigValue("noSuchSlot", "#FFFFFFFF"));
        assertFalse(profile.applyConfigValue("pos1", "red"));
        // Also false when the value equals the current one, so the result reports a change, not
        // merely a valid input.
        assertFalse(profile.applyConfigValue("pos1", "#FFFF4040")); // already the value
        assertEquals(0xFFFF4040, profile.color(OverlayColorSlot.POS1));
    }
}
