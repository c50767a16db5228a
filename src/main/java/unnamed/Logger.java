package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Debug log: prints to the console while enabled, and opens the record log at start.
 */
public final class Logger {
    private static boolean enabled;

    private Logger() { }

    public static final void init(MIDlet midlet, boolean enable, int maxSize) {
        enabled = enable;
        try {
            // The record log is opened whatever enable says.
            new RecordLog(maxSize, true, false);
        } catch (Exception e) {
            // Printed even when logging is off, since log would drop it.
            System.out.println("Logger::init = " + e);
        }
    }

    public static final void log(String text) {
        if (enabled) {
            System.out.println(text);
        }
    }
}
