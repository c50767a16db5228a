/*
 * The constructor measures each line with the given font config for width and height, and draw
 * sets the colour and stacks the lines downward from y.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One or more lines of text as a menu item, one line height each.
 */
public class LabelItem extends MapObject {
    String[] lines;
    private int colour;

    public LabelItem(String[] lines, FontConfig config, int colour) {
        super(config, 0);
        this.lines = lines;
        this.colour = colour;
        for (int i = 0; i < lines.length; i++) {
            width = Math.max(width, config.stringWidth(lines[i]));
        }
        height = lines.length * config.getLineHeight();
    }

    public final void draw(Graphics g, int x, int y, int anchor) {
        g.setColor(colour);
        for (int i = 0; i < lines.length; i++) {
            // Line i is drawn i line heights below y, so a height of 13 puts lines at y, y+13 and
            // y+26.
            metrics.drawText(g, lines[i], x, y + i * metrics.getLineHeight(), anchor);
        }
    }
}
