package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Actor2 {
    public boolean active = false;
    public int width = 0;
    public int height = 0;
    
    public final int getAnchor() {
        return Graphics.TOP | Graphics.HCENTER;
    }
    
    public final void activate(int anchor) {
        active = true;
    }
    
    /**
     * Returns false once pos reaches minPos + maxPos, so maxPos acts as a length and not an end;
     * otherwise true when the span pos..pos+height reaches minPos.
     */
    public final boolean isInRange(int pos, int minPos, int maxPos) {
        if (pos >= minPos + maxPos) {
            return false;
        }
        if (pos + height >= minPos) {
            return true;
        }
        return false;
    }
    
    public abstract void draw(Graphics g, int x, int y, int anchor);
}
