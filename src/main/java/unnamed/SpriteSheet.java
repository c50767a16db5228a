package unnamed;

/**
 * Loads tower, trap and monster sprites from /gfx/sprites.bin.
 */
public final class SpriteSheet extends ImageLoader {
    public SpriteSheet() {
        super("/gfx/sprites.bin");
    }

    public final short getIndex(int id) {
        return add(id);
    }

    /** Adds the ids in order and returns the position of the first. */
    public final short getIndex(int[] list) {
        // An empty list throws at list[0].
        short first = add(list[0]);
        for (int i = 1; i < list.length; i++) {
            add(list[i]);
        }
        return first;
    }
}
