package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds a loaded image together with its drawing offsets and logical size.
 */
public final class ImageFrame {
    public Image image;
    private short offsetX;
    private short offsetY;
    // Can be different from image dimensions due to the offsets.
    public short width;
    public short height;

    /**
     * @param image the image to draw
     * @param offsetX horizontal offset of the image inside the frame
     * @param offsetY vertical offset of the image inside the frame
     * @param width frame width
     * @param height frame height
     */
    public ImageFrame(Image image, short offsetX, short offsetY, short width, short height) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.width = width;
        this.height = height;
        this.image = image;
    }

    public final short getImageHeight() {
        return (short) image.getHeight();
    }

    /**
     * alignment uses Graphics anchor bits; HCENTER and VCENTER use half the frame size, rounded
     * down.
     */
    public final void draw(
            Graphics g, int x, int y, int alignment) {
// Adjust draw origin for the requested alignment.
        if ((alignment & Graphics.HCENTER) != 0) {
            x -= width >> 1;
        } else if ((alignment & Graphics.RIGHT) != 0) {
            x -= width;
        }
        if ((alignment & Graphics.VCENTER) != 0) {
            y -= height >> 1;
        } else if ((alignment & Graphics.BOTTOM) != 0) {
            y -= height;
        }

// Draw the image.
        g.drawImage(image, x + offsetX, y + offsetY, Graphics.TOP | Graphics.LEFT);
    }
}
