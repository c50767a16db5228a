package unnamed;

/**
 * Loads icons and menu backdrops from /gfx/icons.bin.
 */
public final class IconLoader extends ImageLoader {
    public IconLoader() {
        super("/gfx/icons.bin");
    }

    /**
     * Queues one icon id; the list position add returns is not needed here.
     */
    public final void load(int id) {
        add(id);
    }
}
