package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * FullScreenMode Canvas — расширяет Canvas с включённым
 * полноэкранным режимом.
 */
public abstract class FullScreenCanvas extends Canvas
{
    /**
     * Full screen mode is set in the constructor so subclasses get the whole display before their
     * first paint.
     */
    public FullScreenCanvas()
    {
        setFullScreenMode(true);
    }
}
