package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Invisible drawable that only has a given size.
 */
public final class Spacer extends Actor2 {
    public Spacer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Draws nothing.
     */
    public final void draw(
            Graphics g, int dx, int dy, int alignment) {
    }
}
