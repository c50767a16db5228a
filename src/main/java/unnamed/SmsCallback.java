package unnamed;

/**
 * Told by SmsSender, on its own thread, how sending a text message ended.
 */
public interface SmsCallback {
    /**
     * Runs on the sender's thread, not the game loop's.
     */
    void onSent();

    void onFailed();
}
