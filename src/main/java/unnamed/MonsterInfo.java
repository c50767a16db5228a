/*
 * Holds the stats of six monster kinds in a table indexed by type. loadImages builds their walk
 * frames and still pictures once from the sprite sheet, and Monster takes its frames from
 * getFrames. Until loadImages has run, getImages returns null and getFrames throws.
 */
package unnamed;

/**
 * A kind of monster: image index, title string, health, speed in px/s, the gold it pays, and
 * whether it flies.
 */
public final class MonsterInfo {
    /**
     * Entry i has type i, so monsters[type] finds a kind.
     */
    static final MonsterInfo[] monsters = {
        new MonsterInfo(0, 177, 20, 20, 4, false),
        new MonsterInfo(1, 178, 40, 18, 5, false),
        new MonsterInfo(2, 179, 25, 24, 5, true),
        new MonsterInfo(3, 180, 80, 12, 8, false),
        new MonsterInfo(4, 181, 35, 40, 6, false),
        new MonsterInfo(5, 182, 100, 16, 12, true)
    };
    private static ImageFrame[][] frames;
    private static AreaEffect[] images;

    public int type;
    public int title;
    public int health;
    public int speed;
    public int gold;
    public boolean flying;

    private MonsterInfo(int type, int title, int health, int speed, int gold, boolean flying) {
        this.type = type;
        this.title = title;
        this.health = health;
        this.speed = speed;
        this.gold = gold;
        this.flying = flying;
    }

    /** Two walk frames for each monster, sprites 88-99. */
    public static final void loadImages() {
        SpriteSheet sheet = new SpriteSheet();
        for (int i = 88; i < 100; i++) {
            sheet.getIndex(i);
        }
        ImageFrame[] all = sheet.getImages();
        frames = new ImageFrame[6][];
        images = new AreaEffect[6];
        for (int i = 0; i < 6; i++) {
            // Type t takes positions 2t and 2t+1 of all, so type 5 takes 10 and 11; the image of
            // its first frame also becomes its picture.
            frames[i] = new ImageFrame[] { all[i * 2], all[i * 2 + 1] };
            images[i] = new AreaEffect(all[i * 2].image);
        }
    }

    public static final AreaEffect[] getImages() {
        return images;
    }

    public static final ImageFrame[] getFrames(int type) {
        return frames[type];
    }
}
