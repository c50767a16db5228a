package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Invisible drawable that only has a given size.
 */
public final class Spacer extends Actor2 {
    /**
     * frame and width are the size fields inherited from Actor2; PairedDrawable uses them for
     * width and height in turn.
     */
    public Spacer(int frame, int width) {
        this.frame = frame;
        this.width = width;
    }

    /**
     * Draws nothing.
     */
    public final void draw(
            Graphics g, int dx, int dy, int alignment) {
    }
}
