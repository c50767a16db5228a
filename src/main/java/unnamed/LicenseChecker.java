package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Asks the phone to open the game's web address ("Visit our site").
 */
public final class LicenseChecker {
    private static boolean activated = true;

    private LicenseChecker() { }

    /**
     * @return 0 when the phone opened the address, 1 when it opens once the game has closed, -1
     *         when the request failed
     */
    public static final int check(MIDlet midlet, String url) {
        try {
            // platformRequest answers true when the game must close before the phone opens the
            // address.
            return midlet.platformRequest(url) ? 1 : 0;
        } catch (Exception e) {
            Logger.log("LicenseChecker::check = " + e);
            // Stays false for good; a later success does not reset it.
            activated = false;
            return -1;
        }
    }

    /** True until a request has failed. */
    public static final boolean isActivated() {
        return activated;
    }
}
