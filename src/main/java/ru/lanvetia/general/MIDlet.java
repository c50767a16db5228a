/*
 * Runs the whole game lifecycle: the constructor sets up logging, the canvas, the display and the
 * game thread, so the game starts on construction. startApp and pauseApp do nothing, and
 * destroyApp shuts the canvas down before reporting destruction.
 */
package ru.lanvetia.general;

import javax.microedition.lcdui.Display;

import unnamed.GameCanvas;
import unnamed.GameThread;
import unnamed.Logger;

/**
 * Точка входа MIDlet.
 * Управляет жизненным циклом приложения и создаёт
 * GameCanvas и GameThread.
 */
public class MIDlet extends javax.microedition.midlet.MIDlet {

    private static MIDlet instance;
    private static Display display;

    private GameCanvas canvas;
    private GameThread gameThread;

    public MIDlet() {
        // Assigned first, so getInstance already returns this object while the canvas and thread
        // are being built.
        instance = this;
        Logger.init(this, true, 10000);
        canvas = new GameCanvas(this);
        display = Display.getDisplay(this);
        display.setCurrent(canvas);
        gameThread = new GameThread(canvas);
        gameThread.start();
    }

    public final void startApp() {
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
        // The canvas is shut down before notifyDestroyed, while the MIDlet is still active.
        canvas.shutdown();
        notifyDestroyed();
    }

    public static final MIDlet getInstance() {
        return instance;
    }
}
