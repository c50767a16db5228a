package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws two image frames, the second one placed at an anchor point
 * of the first one.
 */
public final class PairedDrawable extends Actor2 {
    private ImageFrame first;
    private ImageFrame second;
    private int anchor;

    public PairedDrawable(ImageFrame first, ImageFrame second, int anchor) {
        this.first = first;
        this.second = second;
        this.anchor = anchor;
        // The size covers the larger frame in each axis, ignoring the anchor offset.
        this.width = Math.max(this.first.width, this.second.width);
        this.height = Math.max(this.first.height, this.second.height);
    }

    public final void draw(
            Graphics g, int dx, int dy, int alignment) {
        first.draw(g, dx, dy, alignment);

// Top-left corner of the first frame.
        int firstX = dx;
        if ((alignment & Graphics.HCENTER) != 0) {
            firstX -= first.width / 2;
        } else if ((alignment & Graphics.RIGHT) != 0) {
            firstX -= first.width;
        }

        int firstY = dy;
        if ((alignment & Graphics.VCENTER) != 0) {
            firstY -= first.height / 2;
        } else if ((alignment & Graphics.BOTTOM) != 0) {
            firstY -= first.height;
        }

// Point on the first frame where the second one is attached.
        int secondX = firstX;
        if ((anchor & Graphics.HCENTER) != 0) {
            secondX += first.width / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            secondX += first.width;
        }

        int secondY = firstY;
        if ((anchor & Graphics.VCENTER) != 0) {
            secondY += first.height / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            secondY += first.height;
        }

        // The same anchor both picks the point on the first frame and aligns the second frame to
        // it.
        second.draw(g, secondX, secondY, anchor);
    }

}
