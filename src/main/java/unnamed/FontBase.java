package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Measures and draws text with the bitmap font of font id 1, or with the phone's default font when
 * that font has no file or fails to load.
 */
public abstract class FontBase {
    private BinFont font;

    /**
     * Only font id 1 is loaded; a null path or a null result leaves font null, and every method
     * then falls back to the default font.
     */
    public FontBase() {
        String path = getFontPath(1);
        if (path != null) {
            font = BinImageLoader.loadFont(path);
        }
        if (font != null) {
            // The configured size of font id 1 becomes the width of a space.
            font.spaceWidth = getFontSize(1);
        }
    }

    public abstract int getFontSize(int nFontId);

    public abstract String getFontPath(int nFontId);

    public final int getHeight() {
        return font != null ? font.height : KeyMapper.defaultFont.getHeight();
    }

    /** The height plus the gap between two lines. */
    public final int getLineHeight() {
        return getHeight() + 2;
    }

    public final int stringWidth(String text) {
        return font != null ? font.stringWidth(text) : KeyMapper.defaultFont.stringWidth(text);
    }

    public final void drawText(Graphics g, String text, int x, int y, int anchor) {
        if (font != null) {
            font.drawString(g, text, x, y, anchor);
        } else {
            g.setFont(KeyMapper.defaultFont);
            g.drawString(text, x, y, anchor);
        }
    }
}
