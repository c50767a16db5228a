/*
 * Checks the basics that menus are built from: the string table read from resources, font
 * measuring and word wrapping, loading images from bin files, and how GameCanvas tracks keys. The
 * tests have no setup of their own and read static fields such as StringTable.strings and
 * Game.font directly.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The rules the menus rest on: text, fonts, images and keys. */
@RunWith(MidletRunner.class)
public class RulesTest {
    @Test
    public void stringTableReadsEveryEntryWithItsNewLines() throws Exception {
        // Entries are looked up by position, and entry 119 keeps its embedded new lines, which
        // splitLines turns into 9 lines.
        assertEquals("Continue", StringTable.strings[1]);
        assertEquals("Dragon: flies and takes a lot of damage.", StringTable.strings[182]);
        assertEquals(9, TextWrapper.splitLines(StringTable.strings[119]).length);
        // A missing resource must throw an IOException whose message ends in "File not found", not
        // give back an empty table.
        try {
            StringTable.loadStrings("/lang/none.bin");
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().endsWith("File not found"));
        }
    }

    @Test(timeout = 20000)
    public void fontMeasuresGlyphsAndWrapsWordsWithinTheWidth() {
        // Widths add up glyph by glyph with nothing between words, so "ab cd" measures width("ab")
        // + 8 + width("cd").
        assertEquals(8, Game.font.stringWidth(" "));
        assertEquals(Game.font.stringWidth("ab") + 8 + Game.font.stringWidth("cd"), Game.font.stringWidth("ab cd"));
        String text = StringTable.strings[46];
        // Every wrapped line is strictly narrower than 150, and joining the lines with single
        // spaces gives back the original text, so wrapping only breaks at spaces and drops no
        // characters.
        String[] lines = TextWrapper.wrapText(text, Game.font, 150);
        StringBuilder joined = new StringBuilder();
        for (String line : lines) {
            assertTrue(line, Game.font.stringWidth(line) < 150);
            joined.append(joined.length() > 0 ? " " : "").append(line);
        }
        assertEquals(text, joined.toString());
        // With the extra true argument, a word wider than the limit is broken between characters:
        // "ab" at width 1 becomes "a" and "b".
        assertArrayEquals(new String[] { "a", "b" }, TextWrapper.wrapText("ab", Game.font, 1, true));
    }

    @Test
    public void imagesLoadFromTheBinFilesWithTheirSizes() {
        ImageLoader gui = new ImageLoader();
        gui.load(new int[] { 4, 10 });
        ImageFrame[] frames = gui.getImages();
        assertEquals(16, frames[0].width);
        assertEquals(8, frames[0].height);
        assertEquals(6, frames[1].image.getWidth());
        SpriteSheet sprites = new SpriteSheet();
        // Indices follow the order of the calls: the pair {69, 70} gets 0, and the next request,
        // 88, gets 2, after the pair's two slots.
        assertEquals(0, sprites.getIndex(new int[] { 69, 70 }));
        assertEquals(2, sprites.getIndex(88));
        frames = sprites.getImages();
        assertEquals(24, frames[0].image.getHeight());
        assertEquals(12, frames[1].image.getWidth());
        assertEquals(16, frames[2].image.getHeight());
        int[] pixel = new int[1];
        // Reads the one pixel at (5, 5); the mask drops alpha so only the colour is compared.
        frames[0].image.getRGB(pixel, 0, 1, 5, 5, 1, 1);
        assertEquals(0x808080, pixel[0] & 0xFFFFFF);
        // a stream that hands out at most 3 bytes a read, as a packed resource may
        DataInputStream chunked = new DataInputStream(new ByteArrayInputStream(new byte[] { 0, 2, 0, 1, 2, 3, 4 }) {
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 3));
            }
        });
        // read must keep reading until all 7 bytes have arrived, because this stream returns at
        // most 3 at a time.
        assertEquals(4, BinImage.read(chunked, 7).pixels[3]);
    }

    @Test
    public void keysCountAsPressedForOneUpdateAndAsDownWhileHeld() {
        // An unknown key code such as 99 maps to an empty mask.
        assertEquals(524289, KeyMapper.toKeyMask(-6));
        assertEquals(0, KeyMapper.toKeyMask(99));
        GameCanvas keys = new Player().canvas;
        // A press is not seen until the next update. After that update it counts as pressed for
        // exactly one update, while isDown stays true until the key is released.
        keys.keyPressed(Player.SOFT_RIGHT);
        assertFalse(keys.wasPressed(2));
        keys.update(Player.FRAME);
        assertTrue(keys.wasPressed(2));
        assertTrue(keys.isDown(4194304));
        assertFalse(keys.wasPressed(1));
        keys.update(Player.FRAME);
        assertFalse(keys.wasPressed(2));
        keys.keyReleased(Player.SOFT_RIGHT);
        assertFalse(keys.isDown(2));
    }
}
