package unnamed;

import javax.microedition.lcdui.Display;

import ru.lanvetia.general.MIDlet;

/**
 * Plays the running game as a player does: keys go in through the canvas, and each key press is
 * followed by two frames of the game, driven here in place of the game thread.
 */
final class Player {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static final int FRAME = 40;

    final GameCanvas canvas;
    final Game game;

    Player() {
        canvas = (GameCanvas) Display.getDisplay(MIDlet.getInstance()).getCurrent();
        game = canvas.game;
        canvas.running = false;

    }

    void press(int key) {
        canvas.keyPressed(key);
        canvas.update(FRAME);
        canvas.keyReleased(key);
        canvas.update(FRAME);
    }

    void press(int... keys) {
        for (int key : keys) {
            press(key);
        }
    }

    void run(long millis) {
        for (long t = 0; t < millis; t += FRAME) {
            canvas.update(FRAME);
        }
    }

    /** The texts of all items of the open menu. */
    String texts() {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < game.menu.items.size(); i++) {
            all.append(text(i)).append('|');
        }
        return all.toString();
    }

    int menu() {
        return game.menu.menuId;
    }

    /** The text of each item of the open menu, "" for items without text. */
    String text(int item) {
        Object o = game.menu.items.elementAt(item);
        if (!(o instanceof LabelItem)) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (String line : ((LabelItem) o).lines) {
            text.append(text.length() > 0 ? " " : "").append(line);
        }
        return text.toString();
    }
}
