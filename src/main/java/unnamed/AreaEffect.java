/*
 * Wraps one image as a drawable item whose width and height are taken from that image, and draws
 * it at any position and anchor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A single image as a menu item.
 */
public final class AreaEffect extends Actor2 {
    private Image image;

    public AreaEffect(Image image) {
        this.image = image;
        this.width = image.getWidth();
        this.height = image.getHeight();
    }

    public final void draw(Graphics g, int x, int y, int anchor) {
        g.drawImage(image, x, y, anchor);
    }
}
