/*
 * Tests saving, loading, high scores and record reset through the menus, mostly by pressing keys
 * with a Player and checking menu ids and item texts. setUp wipes all records first, so no test
 * sees an earlier test's saves or scores. winFromSave builds a save byte by byte, puts it in
 * Game.saveData and plays it to its end menu. The other tests play a wave through the real menus
 * and then compare world.save() with what is in the "saves" record store.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import ru.lanvetia.general.MIDlet;

@RunWith(MidletRunner.class)
public class SaveTest {
    private Player p;

    @Before
    public void setUp() {
        p = new Player();
        // Turning help off and resetting records before each test keeps item lists and score
        // tables at their empty starting state.
        Game.helpEnabled = false;
        p.game.resetRecords();
    }

    /** A saved game as the game writes it: mode, waves survived, gold, base, then each tower. */
    private static byte[] save(int mode, int wavesSurvived, int gold, int base, int[]... towers) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Five ints come first, the last being the tower count, and then every int of every tower,
        // all big-endian through DataOutputStream; six towers of six values give 5 + 36 ints.
        for (int value : new int[] { mode, wavesSurvived, gold, base, towers.length }) {
            out.writeInt(value);
        }
        for (int[] tower : towers) {
            for (int value : tower) {
                out.writeInt(value);
            }
        }
        return bytes.toByteArray();
    }

    /** Plays the last wave of a mode from a saved game with strong towers along the road. */
    private void winFromSave(int mode, int wavesSurvived, int gold, int endMenu) throws IOException {
        int[][] towers = new int[6][];
        // The third value steps by 2 from 6 to 16 while the other five stay the same for each
        // tower.
        for (int i = 0; i < 6; i++) {
            towers[i] = new int[] { 7, 2, 6 + 2 * i, 6, 0, 0 };
        }
        // Only slot 5 of the six is filled, and loadGame(5) reads from that slot.
        Game.saveData = new byte[6][];
        Game.saveData[5] = save(mode, wavesSurvived, gold, 10, towers);
        p.game.loadGame(5);
        // With 0 millis the loop checks the open menu once without running a frame, so menu 30 is
        // dismissed only if loading opened it.
        if (p.runUntilMenu(0, 30)) {
            p.press(Player.SOFT_RIGHT);
        }
        // 200000 millis is 5000 frames of 40 ms.
        assertTrue(p.runUntilMenu(200000, endMenu));
    }

    @Test
    public void theTutorialWonEndsOnItsOwnScreenWithoutAScore() throws Exception {
        winFromSave(3, 2, 100, 32);
        assertEquals(0, p.game.highScores[0]);
        p.press(Player.SOFT_LEFT);
        // Menu 5 is the menu newGame takes the mode from.
        assertEquals(5, p.menu());
    }

    @Test
    public void gameMenuContinuesOpensOptionsSavesOnceAWaveIsSurvivedAndExitsToAPausedGame() {
        GameState world = p.newGame(1);
        p.press(Player.SOFT_RIGHT);
        // Until a wave has been survived there is no "Save game" item, so Exit is item 3 here and
        // item 4 after the wave.
        assertEquals("Continue|Next wave now|Options|Exit|", p.texts());
        p.press(Player.FIRE);
        assertSame(world, p.canvas.getScreen());
        p.press(Player.SOFT_RIGHT);
        p.choose(2);
        assertEquals(1, p.menu());
        p.press(Player.SOFT_RIGHT);
        assertEquals(14, p.menu());
        p.press(Player.FIRE);
        assertTrue(p.runUntilWavesSurvived(100000, 1));
        p.press(Player.SOFT_RIGHT);
        assertEquals("Continue|Next wave now|Options|Save game|Exit|", p.texts());
        // Exit leads to main menu 0, whose first item becomes Continue; pressing it returns to the
        // same world with its wave count kept and the game unpaused.
        p.choose(4);
        assertEquals(0, p.menu());
        assertTrue(p.texts().startsWith("Continue|New game|"));
        p.press(Player.FIRE);
        assertSame(world, p.canvas.getScreen());
        assertEquals(1, world.wavesSurvived);
        assertFalse(Game.isPaused());
    }

    @Test
    public void savingWritesTheSlotAndItsLabel() throws Exception {
        GameState world = p.newGame(1);
        assertTrue(p.runUntilWavesSurvived(100000, 1));
        p.press(Player.SOFT_RIGHT);
        p.choose(3);
        // The list's title and a blank line come before the five slots, so choose(3) picks slot
        // "2.".
        assertEquals("Save game||1. empty|2. empty|3. empty|4. empty|5. empty|", p.texts());
        p.choose(3);
        assertEquals(19, p.menu());
        // The label shows the wave being played, one more than wavesSurvived, and the stored
        // record with id 3 matches world.save() byte for byte.
        String label = "2. Campaign Wave 2 Base " + world.getBase();
        assertEquals(label, p.text(3));
        RecordStore saves = RecordStore.openRecordStore("saves", false);
        assertArrayEquals(world.save(), saves.getRecord(3));
        saves.closeRecordStore();
    }

    @Test
    public void loadingRestoresTheModeWaveGoldBaseAndTowersAndAnEmptySlotSaysSo() throws Exception {
        GameState world = p.newGame(3);
        p.press(Player.FIRE);
        p.browseTo("Arrow tower");
        p.press(Player.SOFT_LEFT, Player.FIRE, Player.SOFT_LEFT);
        assertTrue(p.runUntilWavesSurvived(100000, 1));
        p.press(Player.LEFT, Player.FIRE);
        p.browseTo("Root trap");
        p.press(Player.SOFT_LEFT, Player.SOFT_RIGHT);
        p.choose(3);
        p.choose(2);
        // Taken before another game is started, so the checks below show that loading brings it
        // back.
        byte[] saved = world.save();
        int gold = world.getGold();
        int base = world.getBase();
        // The same GameState instance is used across games, so assertSame below shows that loading
        // refilled it in place.
        p.newGame(1);
        p.game.showMenu(0, -1);
        p.choose(1);
        assertEquals(20, p.menu());
        String label = "Free build Wave 2 Base " + base;
        // Saving to a slot also wrote the autosave entry with the same label; choose(3) picks slot
        // 1, since the title, the blank line and Autosave come first.
        assertEquals("Load game||Autosave " + label + "|1. " + label + "|2. empty|3. empty|4. empty|5. empty|", p.texts());
        p.choose(3);
        assertSame(world, p.canvas.getScreen());
        assertEquals(2, world.currentSlot());
        assertEquals(1, world.wavesSurvived);
        assertEquals(gold, world.getGold());
        assertEquals(base, world.getBase());
        assertEquals(0, world.getPhase());
        assertEquals(2, world.towers.size());
        assertEquals(1, ((Tower) world.towers.elementAt(0)).level);
        // Loading restores everything save writes, because saving again gives the same bytes.
        assertArrayEquals(saved, world.save());
        assertFalse(world.map.isOpenArea(6, 4));
        p.game.showMenu(20, -1);
        // Index 4 is the empty slot 2, which opens menu 18.
        p.choose(4);
        assertEquals(18, p.menu());
    }

    @Test
    public void highScoresStayInOrderAfterWinsInTwoModesAndAfterARestart() throws Exception {
        // Both wins end on menu 36, and the table on menu 37 lists the higher score first.
        winFromSave(2, 9, 300, 36);
        winFromSave(0, 9, 900, 36);
        p.press(Player.SOFT_LEFT);
        assertEquals(37, p.menu());
        int campaign = p.game.highScores[0];
        int freeBuild = p.game.highScores[1];
        assertTrue(campaign > freeBuild);
        assertEquals("High scores||1. Campaign " + campaign + "|2. Free build " + freeBuild + "|", p.texts());
        // A new GameCanvas reads the scores and names back from storage, so they survive a
        // restart.
        Game restarted = new GameCanvas(MIDlet.getInstance()).game;
        assertEquals(campaign, restarted.highScores[0]);
        assertEquals("Free build", restarted.highNames[1]);
    }

    @Test
    public void resetRecordsDeletesEverySavedGameAndScore() throws Exception {
        winFromSave(2, 9, 300, 36);
        p.game.saveGame(3);
        p.game.showMenu(1, -1);
        // Options item 2 asks for confirmation on menu 16, and SOFT_LEFT confirms it and returns
        // to Options.
        p.choose(2);
        assertEquals(16, p.menu());
        p.press(Player.SOFT_LEFT);
        assertEquals(1, p.menu());
        assertNull(Game.saveData);
        p.game.showMenu(20, -1);
        assertEquals("Load game||Autosave empty|1. empty|2. empty|3. empty|4. empty|5. empty|", p.texts());
        p.game.showMenu(37, -1);
        assertEquals("High scores||No scores yet.|", p.texts());
        assertEquals(0, new GameCanvas(MIDlet.getInstance()).game.highScores[0]);
    }

    @Test
    public void aDamagedSavedGameShowsTheLoadErrorInsteadOfACrash() throws Exception {
        // Writes a short record straight into the store before a new GameCanvas reads it.
        RecordStore saves = RecordStore.openRecordStore("saves", true);
        saves.addRecord(new byte[] { 0, 0, 0, 1, 7 }, 0, 5);
        saves.closeRecordStore();
        p = new Player(new GameCanvas(MIDlet.getInstance()));
        p.game.showMenu(20, -1);
        // The damaged entry gets no label but "empty", and choosing it opens error menu 34 without
        // throwing.
        assertEquals("Autosave empty", p.text(2));
        p.choose(2);
        assertEquals(34, p.menu());
        assertEquals("The game data could not be loaded.|", p.texts());
    }
}
