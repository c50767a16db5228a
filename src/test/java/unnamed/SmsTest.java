package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import ru.lanvetia.general.MIDlet;

@RunWith(MidletRunner.class)
public class SmsTest {
    private Player p;
    private File outbox;

    @Before
    public void setUp() throws Exception {
        p = new Player();
        p.game.showMenu(0, -1);
        // A new file for each test starts empty, which lets the failure test expect length 0.
        outbox = File.createTempFile("outbox", ".txt");
        System.setProperty("sms.outbox", outbox.getPath());
    }

    /** What the phone shows once it has switched to something of that kind. */
    private static Object shown(Class<?> kind) throws InterruptedException {
        // Polls at most 100 times, 20 ms apart, about 2 s; if that kind never shows, cast throws
        // ClassCastException.
        for (int i = 0; i < 100 && !kind.isInstance(Display.getDisplay(MIDlet.getInstance()).getCurrent()); i++) {
            Thread.sleep(20);
        }
        return kind.cast(Display.getDisplay(MIDlet.getInstance()).getCurrent());
    }

    /** Tell a friend, OK, and the number typed into the dialog; then waits for the network. */
    private InputDialog send(String number) throws Exception {
        p.choose(6);
        assertEquals(26, p.menu());
        p.press(Player.SOFT_LEFT);
        InputDialog dialog = (InputDialog) shown(InputDialog.class);
        dialog.field.setString(number);
        // Calls the command handler directly, as if OK had been pressed.
        dialog.commandAction(dialog.ok, dialog);
        assertSame(p.canvas, shown(GameCanvas.class));
        // Waits up to about 2 s for the send to finish, then runs one frame so the menu can act on
        // the result.
        for (int i = 0; i < 100 && !p.game.menu.finished; i++) {
            Thread.sleep(20);
        }
        p.run(Player.FRAME);
        assertEquals(0, p.game.menu.state);
        return dialog;
    }

    @Test
    public void tellAFriendSendsTheMessageToTheNumber() throws Exception {
        send("5551234");
        assertEquals(7, p.menu());
        // A successful send opens menu 7 and leaves exactly one line in the outbox: "to <number>:
        // <text>".
        assertEquals("to 5551234: " + Game.smsText + "\n", new String(Files.readAllBytes(outbox.toPath())));
    }

    @Test
    public void aNumberTheNetworkRefusesShowsTheFailureAndCancelGoesBack() throws Exception {
        // The connection refuses an address without digits, so the menu shows failure menu 8 and
        // nothing is written.
        send("");
        assertEquals(8, p.menu());
        assertEquals(0, outbox.length());
        p.press(Player.SOFT_LEFT);
        p.choose(6);
        p.press(Player.SOFT_LEFT);
        InputDialog dialog = (InputDialog) shown(InputDialog.class);
        // Cancel returns to main menu 0 and puts the canvas back on screen.
        dialog.commandAction(dialog.cancel, dialog);
        assertEquals(0, p.menu());
        assertSame(p.canvas, shown(GameCanvas.class));
    }

    @Test
    public void visitOurSiteGoesBackWhenThePhoneHandlesItAndShowsTheAddressWhenItFails() {
        // When platformRequest succeeds, the game stays on menu 0 and remains activated.
        p.choose(7);
        assertEquals(0, p.menu());
        assertTrue(LicenseChecker.isActivated());
        final MicroEmulator host = MIDletBridge.getMicroEmulator();
        // The proxy throws ConnectionNotFoundException for platformRequest and passes every other
        // call to the real emulator.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
                new Class[] { MicroEmulator.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("platformRequest")) {
                            throw new ConnectionNotFoundException(args[0].toString());
                        }
                        return method.invoke(host, args);
                    }
                }));
        try {
            p.choose(7);
        } finally {
            // Putting the real emulator back in finally keeps the proxy out of later tests even if
            // choose throws.
            MIDletBridge.setMicroEmulator(host);
        }
        // The failure shows the site address on menu 24 and clears the activation. After that,
        // choosing the item again opens menu 24 even with the real emulator restored.
        assertEquals(24, p.menu());
        assertEquals("Open this address in your browser: " + Game.siteUrl + "|", p.texts());
        assertFalse(LicenseChecker.isActivated());
        p.press(Player.SOFT_RIGHT);
        p.choose(7);
        assertEquals(24, p.menu());
    }
}
