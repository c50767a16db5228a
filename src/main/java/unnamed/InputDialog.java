package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * A form with one text field: OK hands the text to the menu, Cancel goes back to the main menu.
 * Either way the game's canvas comes back.
 */
public final class InputDialog extends Form implements CommandListener {
    private GameMenu owner;
    final TextField field;
    final Command ok;
    final Command cancel;

    /**
     * @param cancelable whether the dialog offers the cancel command
     */
    public InputDialog(GameMenu owner, String title, String label, String text, int maxSize,
            int constraints, String okLabel, String cancelLabel, boolean cancelable) {
        super(title);
        this.owner = owner;
        field = new TextField(label, text, maxSize, constraints);
        append(field);
        ok = new Command(okLabel, Command.OK, 1);
        cancel = new Command(cancelLabel, Command.CANCEL, 2);
        addCommand(ok);
        // Without cancel the only way out is OK, so the text is always sent.
        if (cancelable) {
            addCommand(cancel);
        }
        setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
        // The canvas comes back before the message goes out or the menu closes, so whatever
        // follows draws on it.
        Display.getDisplay(owner.canvas.midlet).setCurrent(owner.canvas);
        if (c == ok) {
            owner.sendMessage(field.getString());
            // the menu shows its wait text until the sender reports back
            owner.state = 2;
        } else {
            owner.closeMenu();
        }
    }
}
