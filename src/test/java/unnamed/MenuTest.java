package unnamed;

import static org.junit.Assert.*;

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
    public void startShowsTheMainMenu() {
        System.err.println("MENU0 " + p.texts() + " hints " + p.game.menu.hints[0] + "/" + p.game.menu.hints[1]);
        assertEquals(0, p.menu());
        assertEquals("Select", p.game.menu.hints[0]);
        assertEquals("Exit", p.game.menu.hints[1]);
    }
}
