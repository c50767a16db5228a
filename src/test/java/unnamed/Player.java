package unnamed;

import javax.microedition.lcdui.Display;

import ru.lanvetia.general.MIDlet;

/**
 * Plays the running game as a player does: keys go in through the canvas, and each key press is
 * followed by two frames of the game, driven here in place of the game thread.
 */
final class Player {
    /**
     * Raw key codes handed to the canvas, which turns each into bits, as RulesTest checks for both
     * soft keys.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    /**
     * Milliseconds of game time in each update.
     */
    static final int FRAME = 40;

    final GameCanvas canvas;
    final Game game;

    Player() {
        this((GameCanvas) Display.getDisplay(MIDlet.getInstance()).getCurrent());
    }

    /** Plays on this canvas, showing it first. */
    Player(GameCanvas canvas) {
        this.canvas = canvas;
        Display.getDisplay(MIDlet.getInstance()).setCurrent(canvas);
        game = canvas.game;
        // Stops the canvas's own updates, so frames advance only through the calls here.
        canvas.running = false;

    }

    void press(int key) {
        canvas.keyPressed(key);
        // A press counts only after an update, and only for that update, so press and release each
        // get a frame.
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
        // Rounds up to whole frames: 50 ms runs two frames.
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

    /** Moves the highlight down to that item of the open list and runs it. */
    void choose(int item) {
        // Only DOWN is pressed; the highlight is read for the id of the open menu.
        while (game.menu.selectedIndex[menu()] != item) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** Browses the build menu to the tower with that title. */
    void browseTo(String title) {
        // Stops at the title followed by " $", or after 11 presses even if it never shows.
        for (int i = 0; i < 11 && !texts().contains(title + " $"); i++) {
            press(RIGHT);
        }
    }

    /** From the main menu, a new game in the mode at that place of menu 5, through its intro. */
    GameState newGame(int modeItem) {
        game.showMenu(0, -1);
        // Once a game is paused the main menu starts with Continue, so New game is item 1.
        choose(Game.isPaused() ? 1 : 0);
        choose(modeItem);
        press(modeItem == 0 || modeItem == 2 ? SOFT_LEFT : SOFT_RIGHT);
        // If menu 30 is still the screen after the intro, it gets one more SOFT_RIGHT, as after
        // loading a save.
        if (menu() == 30 && game.menu == canvas.getScreen()) {
            press(SOFT_RIGHT);
        }
        return game.world;
    }

    /** Runs the game for at most millis until one of these menus is open; false if none came. */
    boolean runUntilMenu(long millis, int... menus) {
        // Checks before each frame and up to millis inclusive, so 0 looks at the current screen
        // without running a frame.
        for (long t = 0; t <= millis; t += FRAME) {
            for (int menu : menus) {
                if (canvas.getScreen() == game.menu && menu() == menu) {
                    return true;
                }
            }
            canvas.update(FRAME);
        }
        return false;
    }

    /** Runs the game for at most millis until that many waves are survived; false if they never were. */
    boolean runUntilWavesSurvived(long millis, int wavesSurvived) {
        for (long t = 0; t < millis && game.world.wavesSurvived < wavesSurvived; t += FRAME) {
            canvas.update(FRAME);
        }
        // False also when more waves than asked were already survived.
        return game.world.wavesSurvived == wavesSurvived;
    }
}
