/*
 * Plays whole games through Player's key presses on the live emulator, and calls GameState, Tower
 * and Monster directly to test combat rules. A game is reached through the menus or through
 * Player.newGame, whose argument is the position in the mode list. Time is advanced with run and
 * the runUntil helpers. Cursor moves and the numbers for gold and health follow from the loaded
 * maps and the tower and monster tables.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class PlayTest {
    private Player p;

    @Before
    public void setUp() {
        p = new Player();
        // Hints are off, so games start without help screens; tests that read those screens switch
        // hints back on.
        Game.helpEnabled = false;
    }

    @Test
    public void newGameShowsEachModesIntroAndStartsWithItsGoldAndBase() {
        Game.helpEnabled = true;
        p.game.showMenu(0, -1);
        p.press(Player.FIRE);
        // Tutorial comes first in this list but last in Slot.modes; choose(1) picks Campaign.
        assertEquals("Tutorial|Campaign|Survival|Free build|", p.texts());
        p.choose(1);
        assertEquals("Towers guard the road.|", p.texts());
        p.press(Player.SOFT_LEFT, Player.SOFT_LEFT);
        assertTrue(p.game.menu.items.elementAt(2) instanceof PairedDrawable);
        assertTrue(p.texts().endsWith("|The arrow tower is cheap and quick.|"));
        p.press(Player.SOFT_RIGHT);
        assertEquals(30, p.menu());
        p.press(Player.SOFT_RIGHT);
        GameState world = p.game.world;
        assertSame(world, p.canvas.getScreen());
        // Campaign is slot 0, with 60 gold and base 10; list position 2 is Survival, slot 1, with
        // 40 and 5.
        assertEquals(0, world.currentSlot());
        assertEquals(60, world.getGold());
        assertEquals(10, world.getBase());
        world = p.newGame(2);
        assertEquals(1, world.currentSlot());
        assertEquals(40, world.getGold());
        assertEquals(5, world.getBase());
        assertEquals(500, p.newGame(3).getGold());
    }

    @Test
    public void buildMenuBrowsesLocksChargesAndMarksTheSpot() {
        GameState world = p.newGame(1);
        p.press(Player.FIRE);
        assertEquals(11, p.menu());
        p.browseTo("Arrow tower");
        assertTrue(p.texts().contains("Arrow tower $10|ground|"));
        p.press(Player.RIGHT, Player.RIGHT);
        assertTrue(p.texts().contains("Air tower $20|Not available yet.|"));
        p.press(Player.SOFT_LEFT);
        assertEquals(11, p.menu());
        // LEFT steps back to a 25-gold tower and the left soft key builds it: 60 - 25 = 35, and
        // its spot stops being open.
        p.press(Player.LEFT, Player.SOFT_LEFT);
        assertSame(world, p.canvas.getScreen());
        assertEquals(35, world.getGold());
        assertFalse(world.map.isOpenArea(6, 4));
        p.press(Player.RIGHT, Player.FIRE, Player.SOFT_LEFT, Player.RIGHT, Player.FIRE, Player.SOFT_LEFT);
        assertEquals(10, world.getGold());
        assertEquals(13, p.menu());
        p.press(Player.SOFT_RIGHT);
        assertEquals(11, p.menu());
        // Three LEFTs reach a spot where tower type 0 can't go but trap type 8 can.
        p.press(Player.SOFT_RIGHT, Player.LEFT, Player.LEFT, Player.LEFT);
        assertFalse(world.isAvailable(0));
        assertTrue(world.isAvailable(8));
        p.press(Player.FIRE);
        assertTrue(p.texts().contains("Root trap $15"));
    }

    @Test
    public void towerMenuShowsStatsUpgradesAndSells() {
        GameState world = p.newGame(1);
        p.press(Player.FIRE);
        p.browseTo("Arrow tower");
        p.press(Player.SOFT_LEFT, Player.FIRE);
        assertEquals(12, p.menu());
        assertEquals("Gold: 50|Arrow tower : 1 / 3|ground|Range 48|Damage 5|Delay 600|-----|Upgrade: $15|Sell: $5|", p.texts());
        // Upgrading from level 1 costs 15, leaving 35, and raises range from 48 to 56 and damage
        // from 5 to 8, while delay drops from 600 to 550.
        p.press(Player.SOFT_LEFT, Player.FIRE);
        assertEquals("Gold: 35|Arrow tower : 2 / 3|ground|Range 56|Damage 8|Delay 550|-----|Upgrade: $25|Sell: $12|", p.texts());
        // Selling pays 12 after 25 spent, just as it offered 5 after 10 at level 1: 35 + 12 = 47.
        p.press(Player.DOWN, Player.SOFT_LEFT);
        assertSame(world, p.canvas.getScreen());
        assertEquals(47, world.getGold());
        assertTrue(world.map.isOpenArea(6, 4));
        assertEquals(0, world.towers.size());
    }

    @Test
    public void wavesCountDownWalkPayAndHurtTheBase() {
        GameState world = p.newGame(1);
        p.press(Player.FIRE);
        p.browseTo("Arrow tower");
        p.press(Player.SOFT_LEFT);
        p.run(9000);
        assertEquals(0, world.getPhase());
        // The first countdown ends between 9000 and 10040 ms.
        p.run(1040);
        assertEquals(1, world.getPhase());
        assertEquals(1, world.monsters.size());
        assertTrue(p.runUntilWavesSurvived(90000, 1));
        assertEquals(0, world.getPhase());
        // Gold has risen by at least 3 over the 50 left after the build, and the wave has left an
        // autosave.
        assertTrue(world.getGold() >= 53);
        assertTrue(world.getBase() < 10);
        assertNotNull(Game.saveData[0]);
    }

    @Test
    public void gameMenuCallsOrRepeatsTheWaveAndFastForwardDoubles() {
        GameState world = p.newGame(1);
        p.press(Player.SOFT_RIGHT);
        assertEquals(14, p.menu());
        assertTrue(p.texts().contains("|Next wave now|"));
        p.press(Player.DOWN, Player.FIRE);
        p.run(Player.FRAME);
        assertEquals(1, world.getPhase());
        p.press(Player.SOFT_RIGHT);
        assertTrue(p.texts().contains("|Repeat this wave|"));
        p.press(Player.DOWN, Player.FIRE);
        assertEquals(0, world.getPhase());
        assertEquals(0, world.monsters.size());
        p.press('#');
        assertEquals(31, p.menu());
        p.press(Player.SOFT_LEFT);
        assertTrue(world.fastForward);
        // Fast forward halves the countdown, which now ends between 4960 and 5040 ms.
        p.run(4960);
        assertEquals(0, world.getPhase());
        p.run(80);
        assertEquals(1, world.getPhase());
    }

    @Test
    public void tutorialHoldsTheCountdownUntilATowerIsBuiltAndIsLost() {
        Game.helpEnabled = true;
        GameState world = p.newGame(0);
        // The tutorial holds phase 23 for 15 s and more, until a tower is built.
        assertEquals(23, world.getPhase());
        p.run(15000);
        assertEquals(23, world.getPhase());
        p.press(Player.RIGHT, Player.RIGHT, Player.RIGHT, Player.FIRE);
        assertEquals("", p.game.menu.hints[1]);
        p.browseTo("Arrow tower");
        p.press(Player.SOFT_LEFT);
        assertEquals(0, world.getPhase());
        assertTrue(p.runUntilMenu(120000, 30));
        assertTrue(p.texts().startsWith("Traps are built on the road itself."));
        p.press(Player.SOFT_RIGHT);
        assertEquals(28, world.getPhase());
        p.run(12000);
        assertEquals(28, world.getPhase());
        p.press(Player.LEFT, Player.FIRE);
        p.browseTo("Cannon");
        assertTrue(p.texts().contains("Cannon $25|Not available yet."));
        p.browseTo("Arrow tower");
        p.press(Player.SOFT_LEFT);
        assertEquals(0, world.getPhase());
        // Arrow towers alone lose the tutorial: menu 33 opens with the base at or below 0.
        assertTrue(p.runUntilMenu(300000, 33));
        assertTrue(world.getBase() <= 0);
    }

    @Test
    public void victoryEntersTheScoreAndDefeatOffersTheAutosave() {
        GameState world = p.newGame(3);
        p.press(Player.DOWN);
        for (int type : new int[] { 7, 7, 7, 4, 7, 5 }) {
            p.press(Player.FIRE);
            p.browseTo(StringTable.strings[world.getTower(type).title]);
            p.press(Player.SOFT_LEFT, Player.RIGHT);
        }
        assertEquals(6, world.towers.size());
        // Waits up to 900 s for menu 36 or 38; 36 comes up with all 10 Free build waves survived.
        assertTrue(p.runUntilMenu(900000, 36, 38));
        assertEquals(36, p.menu());
        assertEquals(10, world.wavesSurvived);
        p.press(Player.SOFT_LEFT);
        assertEquals(37, p.menu());
        assertTrue(p.texts().contains("|1. Free build " + world.getGold() + "|"));

        world = p.newGame(1);
        assertTrue(p.runUntilMenu(200000, 38));
        assertEquals(1, world.wavesSurvived);
        // The left soft key loads the autosave made after wave 1, with the base at 5 rather than
        // Campaign's 10.
        p.press(Player.SOFT_LEFT);
        assertSame(world, p.canvas.getScreen());
        assertEquals(1, world.wavesSurvived);
        assertEquals(5, world.getBase());
    }

    @Test
    public void towersGoOnOpenGrassTrapsOnTheRoadAndNothingOnRocksBushesOrTakenSpots() {
        GameState world = p.newGame(3);
        // isAvailable and build take a tower type: type 0 fits the starting grass spot and trap
        // type 8 doesn't.
        assertTrue(world.isAvailable(0));
        assertFalse(world.isAvailable(8));
        world.build(0);
        assertFalse(world.isAvailable(0));
        p.press(Player.LEFT);
        assertFalse(world.isAvailable(0));
        assertTrue(world.isAvailable(8));
        world.build(8);
        assertFalse(world.isAvailable(9));
        p.press(Player.UP, Player.RIGHT, Player.RIGHT, Player.RIGHT, Player.RIGHT);
        assertFalse(world.isAvailable(0));
        p.press(Player.UP, Player.LEFT);
        assertFalse(world.isAvailable(0));
        p.press(Player.LEFT);
        assertTrue(world.isAvailable(0));
    }

    /**
     * Adds a monster with 30 health to world.monsters at x 80 px and the given y, with travelled
     * set directly to rank it toward the exit.
     */
    private Monster monster(GameState world, int type, int y, long travelled) {
        Monster monster = new Monster(world, MonsterInfo.monsters[type], 30);
        monster.x = 80000;
        monster.y = y * 1000;
        monster.travelled = travelled;
        world.monsters.addElement(monster);
        return monster;
    }

    @Test
    public void towersHitTheMonsterNearestTheExitInRangeOnGroundOrInTheAir() {
        GameState world = p.newGame(3);
        Monster bat = monster(world, 2, 80, 9);
        Monster first = monster(world, 0, 60, 8);
        Monster second = monster(world, 0, 80, 7);
        Monster outOfRange = monster(world, 0, 200, 10);
        // The arrow tower at cell (6,4) is centred at (112,80). bat is furthest along but flies,
        // so it is passed over. Of the ground monsters, first (travelled 8) beats second (7), so
        // only first takes 5 damage. The monster at y 200 is 120 px lower and stays untouched.
        world.fire(new Tower(world, world.getTower(0), 6, 4));
        assertEquals(25, first.health);
        assertEquals(30, second.health);
        assertEquals(30, bat.health);
        assertEquals(30, outOfRange.health);
        world.fire(new Tower(world, world.getTower(2), 6, 4));
        assertEquals(15, bat.health);
        int gold = world.getGold();
        world.fire(new Tower(world, world.getTower(6), 6, 4));
        assertEquals(gold + 1, world.getGold());
    }

    @Test
    public void effectsSlowPoisonAndStun() {
        GameState world = p.newGame(3);
        Monster plain = monster(world, 0, 0, 0);
        Monster slowed = monster(world, 0, 0, 0);
        // Type 0 walks 20 px/s, which is 20000 thousandths in 1000 ms; tower 4 at level 0 cuts
        // that to 14000, so its slowPower is 30.
        slowed.hit(world.getTower(4), 0);
        plain.walk(1000);
        slowed.walk(1000);
        assertEquals(20000, plain.travelled);
        assertEquals(14000, slowed.travelled);
        Monster poisoned = monster(world, 0, 0, 0);
        poisoned.hit(world.getTower(5), 2);
        poisoned.walk(1000);
        assertEquals(30 - 4 - 8, poisoned.health);
        Monster stunned = monster(world, 0, 0, 0);
        stunned.hit(world.getTower(3), 0);
        // Tower 3's stun lasts more than 400 and at most 600 ms. walk moves nothing in any call
        // that starts with stunTime above 0, so the 200 ms call is lost as well. Only the last 100
        // ms move the monster: 20 * 100 = 2000.
        stunned.walk(400);
        assertEquals(0, stunned.travelled);
        stunned.walk(200);
        stunned.walk(100);
        assertEquals(2000, stunned.travelled);
    }

    @Test
    public void trapsHitOnlyGroundMonstersOnTheirSpotAndWearOut() {
        GameState world = p.newGame(3);
        p.press(Player.LEFT);
        world.build(10);
        Tower trap = (Tower) world.towers.elementAt(0);
        Monster bat = monster(world, 2, 80, 0);
        Monster near = monster(world, 0, 100, 0);
        Monster onSpot = monster(world, 0, 80, 0);
        onSpot.health = 1000;
        // Three fires hit onSpot for 60 each and use the trap up, which frees its spot; the flying
        // bat and the monster 20 px lower stay at 30.
        for (int hit = 0; hit < 3; hit++) {
            world.fire(trap);
        }
        assertEquals(30, bat.health);
        assertEquals(30, near.health);
        assertEquals(1000 - 3 * 60, onSpot.health);
        assertEquals(0, world.towers.size());
        assertTrue(world.isAvailable(10));
    }
}
