// Stand-in for Minecraft's TextRenderer (class_327): measures text (6 px per char) and holds a built-in 5x7 pixel font.
package net.minecraft;

public class class_327 {
    static final int CHAR_WIDTH = 6;
    static final int LINE_HEIGHT = 8;
    // ASCII 32..126, 5 columns per glyph, one hex byte per column, bit 0 = top row.
    private static final String FONT = "0000000000" + "00005f0000" + "0007000700" + "147f147f14" + "242a7f2a12"
            + "2313086462" + "3649552250" + "0005030000" + "001c224100" + "0041221c00" + "082a1c2a08" + "08083e0808"
            + "0050300000" + "0808080808" + "0060600000" + "2010080402" + "3e5149453e" + "00427f4000" + "4261514946"
            + "2141454b31" + "1814127f10" + "2745454539" + "3c4a494930" + "0171090503" + "3649494936" + "064949291e"
            + "0036360000" + "0056360000" + "0008142241" + "1414141414" + "4122140800" + "0201510906" + "324979413e"
            + "7e1111117e" + "7f49494936" + "3e41414122" + "7f4141221c" + "7f49494941" + "7f09090101" + "3e41415132"
            + "7f0808087f" + "00417f4100" + "2040413f01" + "7f08142241" + "7f40404040" + "7f0204027f" + "7f0408107f"
            + "3e4141413e" + "7f09090906" + "3e4151215e" + "7f09192946" + "4649494931" + "01017f0101" + "3f4040403f"
            + "1f2040201f" + "7f2018207f" + "6314081463" + "0304780403" + "6151494543" + "00007f4141" + "0204081020"
            + "41417f0000" + "0402010204" + "4040404040" + "0001020400" + "2054545478" + "7f48444438" + "3844444420"
            + "384444487f" + "3854545418" + "087e090102" + "0c5252523e" + "7f08040478" + "00447d4000" + "2040443d00"
            + "007f102844" + "00417f4000" + "7c04180478" + "7c08040478" + "3844444438" + "7c14141408" + "081414187c"
            + "7c08040408" + "4854545420" + "043f444020" + "3c4040207c" + "1c2040201c" + "3c4030403c" + "4428102844"
            + "0c5050503c" + "4464544c44" + "0008364100" + "00007f0000" + "0041360800" + "0201020402";

    private static final byte[] GLYPHS = new byte[FONT.length() / 2];

    static {
        for (int i = 0; i < GLYPHS.length; i++) {
            GLYPHS[i] = (byte) Integer.parseInt(FONT.substring(i * 2, i * 2 + 2), 16);
        }
    }

    public int method_1727(String text) {
        // Every code point counts a fixed 6 px here; the game sums each glyph's own advance from
        // the loaded font and skips formatting codes, so widths differ.
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    // Whether pixel (col 0..4, row 0..6) of the glyph is set; characters outside ASCII are a filled box.
    static boolean glyphPixel(int codePoint, int col, int row) {
        if (codePoint < 32 || codePoint > 126) {
            return true;
        }
        return (GLYPHS[(codePoint - 32) * 5 + col] >> row & 1) != 0;
    }
}
