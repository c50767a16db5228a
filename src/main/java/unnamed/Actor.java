package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Базовый актёр — минимальный графический объект.
 * Хранит кадр изображения и смещение отрисовки.
 */
public class Actor
{
    /** Видимость объекта */
    public boolean visible;

    public GameState context;

    /** Текущий кадр отрисовки */
    public ImageFrame frame;

    private int offsetX;
    private int offsetY;

    public Actor(GameState gameState)
    {
        context = gameState;
        offsetX = 0;
        offsetY = 0;
        frame = null;
        visible = false;
    }

    /**
     * Отрисовка текущего кадра со смещением.
     */
    public void draw(Graphics g, int anchor)
    {
        // frame must be set before draw; Actor never checks it for null.
        frame.draw(g, offsetX, offsetY, anchor);
    }

    /**
     * Задать смещение отрисовки
     * @param offset_x смещение по X
     * @param offset_y смещение по Y
     */
    public final void setOffset(int offset_x, int offset_y)
    {
        offsetX = offset_x;
        offsetY = offset_y;
    }
    
    // перевод координат карты в экранные
    public final int toScreenX(int x)
    {
        // The camera point maps to screen position (120, 160). Example: x = 500 with cameraX = 450
        // gives 170.
        return x - context.cameraX + 120;
    }
    
    public final int toScreenY(int y)
    {
        return y - context.cameraY + 160;
    }
}
