package unnamed;

import javax.microedition.lcdui.Graphics;

import ru.lanvetia.general.MIDlet;

/**
 * The game's full screen canvas: holds the current screen, runs it on each update and keeps the
 * key state for it.
 */
public final class GameCanvas extends FullScreenCanvas {
    public MIDlet midlet;
    public Game game;
    public boolean running = true;
    private GameScreen screen;
    private int downKeys;
    private int newKeys;
    private int pressedKeys;

    public GameCanvas(MIDlet midlet) {
        this.midlet = midlet;
        game = new Game(this);
    }

    public final GameScreen getScreen() {
        return screen;
    }

    /**
     * Synchronized with update and paint, so the screen never changes in the middle of a frame.
     * The old screen's onExit runs before the new screen's onEnter.
     */
    public final synchronized void setScreen(GameScreen next) {
        if (screen != null) {
            screen.onExit();
        }
        screen = next;
        screen.onEnter();
    }

    /** Runs the current screen; keys pressed since the last update count as pressed in this one. */
    public final synchronized void update(long cycleTime) {
        // Presses gathered since the last update are seen by wasPressed for exactly one update. A
        // press released before the update still counts, since keyReleased does not clear newKeys.
        pressedKeys = newKeys;
        newKeys = 0;
        screen.update(cycleTime);
    }

    public final void refresh() {
        repaint();
    }

    protected final synchronized void paint(Graphics g) {
        // the fast forward question is drawn over the map
        if (screen == game.menu && game.menu.menuId == 31) {
            game.world.paint(g);
        }
        screen.paint(g);
    }

    public final void shutdown() {
        running = false;
        if (game.music != null) {
            game.music.stopAll();
        }
    }

    protected final synchronized void keyPressed(int keyCode) {
        int mask = KeyMapper.toKeyMask(keyCode);
        downKeys |= mask;
        newKeys |= mask;
    }

    protected final synchronized void keyReleased(int keyCode) {
        downKeys &= ~KeyMapper.toKeyMask(keyCode);
    }

    /**
     * True for as long as the key is held, unlike wasPressed.
     */
    public final boolean isDown(int mask) {
        return (downKeys & mask) != 0;
    }

    public final boolean wasPressed(int mask) {
        return (pressedKeys & mask) != 0;
    }
}
