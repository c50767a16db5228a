/*
 * Builds the game at start-up in a fixed order (strings, images, world, records, music) and then
 * carries out the menu actions: starting, pausing and resuming play, building and upgrading,
 * saving, loading and ending games. Saved games are kept as one record per slot in the "saves"
 * store and the high scores as one record in "scores", with a copy of each save held in saveData
 * for the slot labels. Any action that returns to play calls resume before it touches the world,
 * because the world may open a hint menu of its own that resume would otherwise replace.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The game's controller: loads everything at start, keeps the options, the saved games and the
 * high scores, and carries out what the menus ask for.
 */
public final class Game {
    /**
     * Shared by every screen that draws text, such as the play screen's HUD.
     */
    public static FontConfig font;
    public static boolean musicEnabled = true;
    public static boolean helpEnabled = true;
    public static boolean sfxEnabled = false;
    /** The text of the tell-a-friend message. */
    public static String smsText;
    /** The address of the "Visit our site" item. */
    public static String siteUrl;
    /** The saved game of each slot 0-5 (0 = autosave), null while no slot holds a game. */
    public static byte[][] saveData;
    /** The labels of save slots 0-5. */
    public static String[] slotNames = new String[6];
    /**
     * Set by pauseToMenu and cleared by resume.
     */
    private static boolean paused;

    public GameCanvas app;
    public GameState world;
    public GameMenu menu;
    public SoundManager music;
    public SoundManager sfx;
    /**
     * Kept in descending order, with highNames holding the name at the same index; unused places
     * hold 0 and null.
     */
    public int[] highScores = new int[10];
    public String[] highNames = new String[10];

    public Game(GameCanvas app) {
        this.app = app;
        // Both come from the application's properties and are null when a property is not defined.
        smsText = app.midlet.getAppProperty("SMS-Text");
        siteUrl = app.midlet.getAppProperty("Info-URL");
        font = new FontConfig();
        BorderLine.loadImages();
        menu = new GameMenu(this, app);
        app.setScreen(menu);
        // The order below matters: strings come before anything that is labelled, and the world is
        // created before loadRecords because the slot labels read mode titles through world.
        try {
            StringTable.loadStrings("/lang/en.bin");
            TowerInfo.loadImages();
            MonsterInfo.loadImages();
            menu.loadBackgrounds();
            world = new GameState(app);
            loadRecords();
            if (musicEnabled) {
                music = new SoundManager(SoundTable.musicPaths, SoundTable.musicTypes, SoundTable.musicLoop);
                music.loadAll();
                // Music is created only when enabled at start-up, so music stays null otherwise.
                music.play(0, -1);
            }
            menu.setMenu(0);
        } catch (Exception e) {
            fail(e);
        }
    }

    /** A game is paused and can be continued. */
    public static final boolean isPaused() {
        return paused;
    }

    private void fail(Exception e) {
        Logger.log("Game::load = " + e);
        // Falls back to the exception text when string 22 has not been loaded.
        GameState.message = StringTable.strings[22] != null ? StringTable.strings[22] : e.toString();
        showMenu(34, -1);
    }

    public final void showMenu(int menuId, int param) {
        menu.setMenu(menuId, param);
        app.setScreen(menu);
    }

    /** Back to the paused game. */
    public final void resume() {
        paused = false;
        app.setScreen(world);
    }

    public final void exit() {
        app.midlet.destroyApp(true);
    }

    /** A new game in the given mode. */
    public final void newGame(int mode) {
        // Resume comes first because world.newGame may open a hint menu through nextWave, and that
        // menu must stay on screen.
        resume();
        world.newGame(mode);
    }

    /** Builds that tower at the cursor when type >= 0, and goes back to play. */
    public final void buildAndPlay(int type) {
        if (type >= 0) {
            world.build(type);
        }
        resume();
    }

    /** Upgrades the tower at the cursor. */
    public final void upgradeAndPlay() {
        world.upgrade();
        resume();
    }

    /** To the given menu, the game kept paused. */
    public final void pauseToMenu(int menuId) {
        paused = true;
        showMenu(menuId, -1);
    }

    public final void setFastForward(boolean on) {
        world.fastForward = on;
        resume();
    }

    /** Saves the game into slot i. */
    public final void saveGame(int i) {
        try {
            byte[] data = world.save();
            // Record ids start at 1, so slot i is kept in record i + 1.
            writeRecord("saves", i + 1, data);
            if (saveData == null) {
                saveData = new byte[6][];
            }
            // The cached copy is updated only after the write succeeds; the labels are rebuilt
            // either way.
            saveData[i] = data;
        } catch (Exception e) {
            Logger.log("Game::save = " + e);
        }
        updateSlotNames();
    }

    /** Loads slot i and plays; an empty slot opens menu 18. */
    public final void loadGame(int i) {
        if (saveData == null || saveData[i] == null) {
            showMenu(18, -1);
            return;
        }
        try {
            // As in newGame, the world is made the screen before restore, which can open a hint
            // menu.
            resume();
            world.restore(saveData[i]);
        } catch (Exception e) {
            fail(e);
        }
    }

    /** Deletes all saved games and high scores. */
    public final void resetRecords() {
        try {
            RecordStore.deleteRecordStore("saves");
        } catch (Exception e) {
            Logger.log("Game::reset saves = " + e);
        }
        try {
            RecordStore.deleteRecordStore("scores");
        } catch (Exception e) {
            Logger.log("Game::reset scores = " + e);
        }
        // Clearing saveData turns every slot label back to the empty label.
        saveData = null;
        highScores = new int[10];
        highNames = new String[10];
        updateSlotNames();
    }

    /** The end of a game: the tutorial's own screens, or a score and victory, or a retry. */
    public final void endGame(boolean won) {
        // Mode 3 has its own end screens and records no score.
        int mode = world.currentSlot();
        if (mode == 3) {
            showMenu(won ? 32 : 33, -1);
        } else if (won) {
            // The score is the gold left at the end, stored under the mode's title.
            addScore(world.getGold(), StringTable.strings[world.getSlot(mode).title]);
            showMenu(36, -1);
        } else {
            showMenu(38, -1);
        }
    }

    private void addScore(int score, String name) {
        int i = 0;
        // Each score at least as high stays above the new one, so the new score goes below any
        // equal score. Example: with [50, 40, 30, ...] a score of 35 stops at i = 2.
        while (i < 10 && highScores[i] >= score) {
            i++;
        }
        if (i == 10) {
            // The score ranks below all ten entries and is not recorded.
            return;
        }
        // Shifts the entries from i onward down by one, and the last entry drops off the list.
        for (int j = 9; j > i; j--) {
            highScores[j] = highScores[j - 1];
            highNames[j] = highNames[j - 1];
        }
        highScores[i] = score;
        highNames[i] = name;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int j = 0; j < 10; j++) {
                out.writeInt(highScores[j]);
                // A null name is written as "" and is read back that way.
                out.writeUTF(highNames[j] == null ? "" : highNames[j]);
            }
            writeRecord("scores", 1, bytes.toByteArray());
        } catch (Exception e) {
            Logger.log("Game::addScore = " + e);
        }
    }

    private void loadRecords() {
        // Slots whose records are missing stay null; saveData itself stays null when no slot holds
        // a game.
        saveData = null;
        for (int i = 0; i < 6; i++) {
            byte[] data = readRecord("saves", i + 1);
            if (data != null) {
                if (saveData == null) {
                    saveData = new byte[6][];
                }
                saveData[i] = data;
            }
        }
        updateSlotNames();
        byte[] scores = readRecord("scores", 1);
        try {
            if (scores != null) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(scores));
                for (int i = 0; i < 10; i++) {
                    highScores[i] = in.readInt();
                    // An exception partway through leaves the entries read so far and keeps the
                    // rest as they were.
                    highNames[i] = in.readUTF();
                }
            }
        } catch (Exception e) {
            Logger.log("Game::loadScores = " + e);
        }
    }

    /** The label of each save slot: its mode and wave, or "empty". */
    private void updateSlotNames() {
        for (int i = 0; i < 6; i++) {
            String label = StringTable.strings[18];
            try {
                if (saveData != null && saveData[i] != null) {
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(saveData[i]));
                    // Reads the first four ints of the GameState.save format: mode, waves
                    // survived, gold (skipped) and base.
                    int mode = in.readInt();
                    // Stored as waves survived, so a save with 2 waves survived shows wave 3.
                    int wave = in.readInt() + 1;
                    in.readInt();
                    label = StringTable.strings[world.getSlot(mode).title] + " " + StringTable.strings[20] + " " + wave
                            + " " + StringTable.strings[21] + " " + in.readInt();
                }
            } catch (Exception e) {
                // A save that cannot be read keeps the empty label.
                Logger.log("Game::slot " + i + " = " + e);
            }
            // Slot 0, the autosave, is labelled with string 23; the others get their number, such
            // as "1.".
            slotNames[i] = (i == 0 ? StringTable.strings[23] : i + ".") + " " + label;
        }
    }

    private static byte[] readRecord(String store, int id) {
        try {
            // Opening an existing store only: a missing store throws and gives null.
            RecordStore rs = RecordStore.openRecordStore(store, false);
            try {
                // An id past the last record also gives null.
                return id <= rs.getNumRecords() ? rs.getRecord(id) : null;
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static void writeRecord(String store, int id, byte[] data) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, true);
        try {
            // setRecord needs an existing id, so empty records are added until the id exists.
            // Example: writing id 3 into an empty store adds ids 1 to 3 first.
            while (rs.getNumRecords() < id) {
                rs.addRecord(null, 0, 0);
            }
            rs.setRecord(id, data, 0, data.length);
        } finally {
            rs.closeRecordStore();
        }
    }
}
