package unnamed;

/**
 * A game mode: its name, number of waves, starting gold and base health.
 */
public final class Slot {
    /** Campaign, Survival, Free build, Tutorial */
    static final Slot[] modes = {
        new Slot(86, 10, 60, 10, false),
        new Slot(87, 15, 40, 5, false),
        new Slot(91, 10, 500, 10, true),
        new Slot(151, 3, 60, 10, false)
    };

    public int title;
    public int waves;
    public int gold;
    public int base;
    public boolean allTowersOpen;

    /**
     * Arguments follow the table's columns: title string, waves, starting gold, base health, all
     * towers open.
     */
    private Slot(int title, int waves, int gold, int base, boolean allTowersOpen) {
        this.title = title;
        this.waves = waves;
        this.gold = gold;
        this.base = base;
        this.allTowersOpen = allTowersOpen;
    }
}
