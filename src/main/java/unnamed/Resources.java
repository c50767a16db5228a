package unnamed;

/**
 * Loads the map tiles from /gfx/tiles.bin.
 */
public final class Resources extends ImageLoader {
    /**
     * TileMap.prepare loads ten tile images from it on first use.
     */
    public Resources() {
        super("/gfx/tiles.bin");
    }
}
