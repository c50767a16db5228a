package unnamed;

import java.util.Vector;

/**
 * Collects image ids of one .bin file and loads them in that order; entry 0 of the file is the
 * palette, so image id k is entry k + 1. Without a file name it reads the GUI pieces.
 */
public class ImageLoader {
    private final String fileName;
    private final Vector ids = new Vector();

    public ImageLoader() {
        this("/gfx/gui.bin");
    }

    protected ImageLoader(String fileName) {
        this.fileName = fileName;
    }

    /** Adds one id and returns its position in the list getImages gives. */
    protected final short add(int id) {
        ids.addElement(new Integer(id));
        // The position is a short, and ids are kept in the order added.
        return (short) (ids.size() - 1);
    }

    public final void load(int[] list) {
        for (int i = 0; i < list.length; i++) {
            add(list[i]);
        }
    }

    public final ImageFrame[] getImages() {
        // Every palette reference stays 0, the file's palette entry. Image id k is entry k + 1, so
        // id 0 reads entry 1.
        int[] paletteRefs = new int[ids.size()];
        int[] imageRefs = new int[ids.size()];
        for (int i = 0; i < imageRefs.length; i++) {
            imageRefs[i] = ((Integer) ids.elementAt(i)).intValue() + 1;
        }
        return BinImageLoader.loadImages(fileName, paletteRefs, imageRefs, null);
    }
}
