package unnamed;

/**
 * A hint shown before the countdown of a wave in a mode; phase is the phase play goes on in.
 */
public final class GameEvent {
    /**
     * nextWave scans every entry in this order. When several match, each one opens menu 30 with
     * its own index, and the last match's phase wins. Phase 0 lets the countdown run.
     */
    static final GameEvent[] events = {
        new GameEvent(33, 3, 1, 23),
        new GameEvent(34, 3, 2, 28),
        new GameEvent(35, 3, 3, 0),
        new GameEvent(36, 0, 1, 0),
        new GameEvent(37, 0, 2, 0),
        new GameEvent(38, 0, 3, 0),
        new GameEvent(36, 1, 1, 0),
        new GameEvent(37, 1, 2, 0),
        new GameEvent(38, 1, 3, 0),
        new GameEvent(36, 2, 1, 0),
        new GameEvent(38, 2, 3, 0)
    };

    public int textId;
    public int mode;
    public int wave;
    public int phase;

    private GameEvent(int textId, int mode, int wave, int phase) {
        this.textId = textId;
        this.mode = mode;
        this.wave = wave;
        this.phase = phase;
    }
}
