/*
 * Abstract base for game screens. Subclasses implement update, paint and the enter, exit and reset
 * hooks, and each keeps the canvas it was built with. caption, subtitle and footer are static, so
 * every screen shares them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Базовый класс экранов игры.
 */
public abstract class GameScreen {
    public static String caption;
    public static String subtitle;
    public static String footer;
    /** Ссылка на базовое игровое окно */
    public GameCanvas canvas;
    
    static {
        // Only caption gets an initial value; subtitle and footer stay null until they are
        // assigned.
        caption = "";
    }

    public GameScreen(GameCanvas gameCanvas) {
        canvas = gameCanvas;
    }

    public abstract void  update(long cycleTime);

    public abstract void paint(Graphics g);

    public abstract void onEnter();

    public abstract void onExit();

    public abstract void onReset();

    /** Вызов обновления canvas */
    public final void repaintCanvas() {
        canvas.refresh();
    }
}
