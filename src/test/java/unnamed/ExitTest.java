/*
 * Finds the running GameThread and opens exit menu 3 twice: once from the wrapped Exit item and
 * once from the right soft key. The first time the right soft key declines back to menu 0. The
 * second time the left soft key confirms, and the test waits for the thread to end.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.junit.runner.RunWith;

import ru.lanvetia.general.MIDlet;

/** Exit is played with the game's own thread running, since Yes ends it. */
@RunWith(MidletRunner.class)
public class ExitTest {
    private GameCanvas canvas = (GameCanvas) Display.getDisplay(MIDlet.getInstance()).getCurrent();

    private void press(int key) throws InterruptedException {
        canvas.keyPressed(key);
        // The pauses let the game's thread see the key held and then released.
        Thread.sleep(150);
        canvas.keyReleased(key);
        Thread.sleep(150);
    }

    @Test
    public void exitNoGoesBackAndYesEndsTheProgram() throws Exception {
        Thread loop = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            loop = thread instanceof GameThread ? thread : loop;
        }
        assertTrue(loop.isAlive());
        press(Player.UP);
        press(Player.FIRE);
        assertEquals(3, canvas.game.menu.menuId);
        press(Player.SOFT_RIGHT);
        assertEquals(0, canvas.game.menu.menuId);
        press(Player.SOFT_RIGHT);
        assertEquals(3, canvas.game.menu.menuId);
        press(Player.SOFT_LEFT);
        loop.join(2000);
        assertFalse(loop.isAlive());
        assertFalse(canvas.running);
    }
}
