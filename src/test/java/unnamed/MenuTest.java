/*
 * Checks the main, options and help menus through Player's key presses on the live emulator. Each
 * test starts on main menu 0 and reads the items as text joined by '|', with spacers as empty
 * entries. It then checks menu ids, per-menu selection and scroll after each press.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class MenuTest {
    private Player p;

    @Before
    public void setUp() throws Exception {
        p = new Player();
        p.game.showMenu(0, -1);
    }

    @Test
    public void startShowsTheMainMenuBorderedWithSoftKeys() {
        assertSame(p.game.menu, p.canvas.getScreen());
        // There are eleven items, indices 0 to 10, with spacers at 2 and 9 that the highlight
        // skips.
        assertEquals("New game|Load game||High scores|Options|Help|Tell a friend|Visit our site|About||Exit|", p.texts());
        assertEquals("Select", p.game.menu.hints[0]);
        assertEquals("Exit", p.game.menu.hints[1]);
        Image screen = Image.createImage(240, 320);
        p.canvas.paint(screen.getGraphics());
        int[] border = new int[1];
        // Samples the pixel at (2, 200), on the left border of the 240x320 screen.
        screen.getRGB(border, 0, 1, 2, 200, 1, 1);
        assertEquals(0x6B4423, border[0] & 0xFFFFFF);
        assertEquals(13, Game.font.getHeight());
    }

    @Test
    public void upAndDownMoveTheHighlightSkipSpacersAndWrap() {
        // From 0, DOWN goes to 1 and then past the spacer at 2 to 3; three UPs go to 1, then 0,
        // then wrap to 10.
        p.press(Player.DOWN, Player.DOWN);
        assertEquals(3, p.game.menu.selectedIndex[0]);
        p.press(Player.UP, Player.UP, Player.UP);
        assertEquals(10, p.game.menu.selectedIndex[0]);
        // '2' moves up and '8' moves down: 10 skips 9 to reach 8, then 8 skips 9 to reach 10 and
        // wraps to 0.
        p.press('2');
        assertEquals(8, p.game.menu.selectedIndex[0]);
        p.press('8', '8');
        assertEquals(0, p.game.menu.selectedIndex[0]);
    }

    @Test
    public void fireFiveAndLeftSoftKeyRunTheItemAndBackReturns() {
        // Three DOWNs reach Options at 4, whose menu is 1.
        p.press(Player.DOWN, Player.DOWN, Player.DOWN, Player.FIRE);
        assertEquals(1, p.menu());
        p.press(Player.SOFT_RIGHT);
        assertEquals(0, p.menu());
        // '5' runs the item like FIRE.
        p.press(Player.DOWN, Player.DOWN, Player.DOWN, Player.DOWN, '5');
        assertEquals(2, p.menu());
        p.press(Player.SOFT_LEFT);
        assertEquals(10, p.menu());
    }

    @Test
    public void longTextScreensScroll() {
        p.game.showMenu(21, -1);
        assertTrue(p.game.menu.contentHeight > p.game.menu.viewHeight);
        p.press(Player.DOWN, Player.DOWN);
        // Each key scrolls by six pixels: 0, 6, 12, then back to 6.
        assertEquals(12, p.game.menu.scrollOffsets[21]);
        p.press(Player.UP);
        assertEquals(6, p.game.menu.scrollOffsets[21]);
    }

    @Test
    public void optionsSwitchMusicAndHints() {
        p.game.showMenu(1, -1);
        assertEquals("Music: on|Hints: on|Reset records|", p.texts());
        // FIRE on "Music: on" switches music off but keeps the music object.
        p.press(Player.FIRE);
        assertFalse(Game.musicEnabled);
        assertNotNull(p.game.music);
        assertEquals(1, SoundManager.getTypeIndex(SoundTable.musicPaths[0].substring(SoundTable.musicPaths[0].lastIndexOf('.') + 1)));
        p.press(Player.DOWN, Player.FIRE);
        assertFalse(Game.helpEnabled);
        assertEquals("Music: off|Hints: off|Reset records|", p.texts());
        p.press(Player.FIRE, Player.DOWN, Player.FIRE);
        assertTrue(Game.musicEnabled);
        assertTrue(Game.helpEnabled);
    }

    @Test
    public void helpShowsHowToPlayTowersMonstersRulesAboutAndScores() {
        // Four DOWNs from 0 reach Help at 5; two more FIREs lead to menu 23.
        p.press(Player.DOWN, Player.DOWN, Player.DOWN, Player.DOWN, Player.FIRE);
        p.press(Player.FIRE, Player.FIRE);
        assertEquals(23, p.menu());
        assertTrue(p.texts().startsWith("Arrow keys"));
        p.press(Player.SOFT_RIGHT, Player.DOWN, Player.FIRE);
        assertEquals(21, p.menu());
        int pictures = 0;
        for (int i = 0; i < p.game.menu.items.size(); i++) {
            Object item = p.game.menu.items.elementAt(i);
            pictures += item instanceof PairedDrawable || item instanceof AreaEffect ? 1 : 0;
        }
        assertEquals(11, pictures);
        assertTrue(p.texts().contains("Mortal trap: deals a heavy blow"));
        p.press(Player.SOFT_RIGHT, Player.DOWN, Player.FIRE);
        assertEquals(22, p.menu());
        // Item 17 of menu 22 is the picture of monster type 5.
        assertSame(MonsterInfo.getImages()[5], p.game.menu.items.elementAt(17));
        assertTrue(p.texts().contains("Dragon: flies"));
        p.press(Player.SOFT_RIGHT, Player.SOFT_RIGHT, Player.DOWN, Player.FIRE);
        assertEquals(4, p.menu());
        p.game.showMenu(0, -1);
        p.press(Player.UP, Player.UP, Player.FIRE);
        assertEquals(35, p.menu());
        p.press(Player.SOFT_RIGHT, Player.DOWN, Player.DOWN, Player.FIRE);
        assertEquals(37, p.menu());
        assertEquals("High scores||No scores yet.|", p.texts());
    }
}
