package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A map of 16 pixel tiles in three layers, with the monsters' path, read from a text file: the
 * first line "cols,rows", then rows lines of each layer, then one "type,x,y" line per object
 * (type 0 = the next point of the path, in cells).
 */
public class TileMap {
    public byte[][][] layers;
    public int rows;
    public int cols;
    public Resources resources;
    public GameState context;
    /** The path's points in map pixels, {x, y}. */
    public Vector path = new Vector();
    public String banner;
    public int bannerTime;
    private ImageFrame[] tiles;

    public TileMap(GameState gameState) {
        context = gameState;
    }

    public void reset() {
        layers = null;
        rows = 0;
        cols = 0;
        path.removeAllElements();
    }

    public final void load(String name) throws IOException {
        InputStream stream = getClass().getResourceAsStream(name);
        // getResourceAsStream gives null for a missing resource rather than throwing.
        if (stream == null) {
            throw new IOException(name + ": File not found");
        }
        DataInputStream dis = new DataInputStream(stream);
        try {
            int[] values = new int[2];
            InfoParser.parseIntList(InfoParser.readLine(dis), ",", values);
            cols = values[0];
            rows = values[1];
            // Indexed [layer][row][col].
            layers = new byte[3][rows][cols];
            values = new int[cols];
            for (int layer = 0; layer < 3; layer++) {
                for (int row = 0; row < rows; row++) {
                    InfoParser.parseIntList(InfoParser.readLine(dis), ",", values);
                    for (int col = 0; col < cols; col++) {
                        // Cast to byte: values over 127 wrap negative, and drawLayer never draws
                        // them.
                        layers[layer][row][col] = (byte) values[col];
                    }
                }
            }
            values = new int[3];
            // The object list carries no count; it ends only when reading throws EOFException at
            // the end of the file.
            while (true) {
                InfoParser.parseIntList(InfoParser.readLine(dis), ",", values);
                placeObject(values[0], (short) values[1], (short) values[2]);
            }
        } catch (EOFException e) {
            // the objects end with the file
        } finally {
            // Closed on the end-of-file exit and on any other IOException, which still propagates.
            dis.close();
        }
    }

    public void placeObject(int objType, short x, short y) {
        if (objType == 0) {
            // Cells to map pixels: cell (5, 3) becomes (80, 48). Points keep file order.
            path.addElement(new int[] { x * 16, y * 16 });
        }
    }

    /** Loads the tile images once. */
    public void prepare() {
        if (tiles == null) {
            resources.load(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 });
            tiles = resources.getImages();
        }
    }

    /** Draws the tiles of one layer that the camera shows. */
    public final void drawLayer(Graphics g, byte layer) {
        // The camera is the centre of a 240 x 320 view: cameraX 200 gives left 80, starting at
        // column 5.
        int left = context.cameraX - 120;
        int top = context.cameraY - 160;
        // The +1 covers a tile cut by the bottom or right edge.
        for (int row = Math.max(0, top / 16); row < Math.min(rows, (top + 320) / 16 + 1); row++) {
            for (int col = Math.max(0, left / 16); col < Math.min(cols, (left + 240) / 16 + 1); col++) {
                int id = layers[layer][row][col];
                // 0 is empty; ids beyond the loaded tiles are skipped.
                if (id > 0 && id < tiles.length) {
                    tiles[id].draw(g, col * 16 - left, row * 16 - top, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    /** A short banner over the map, for two seconds unless keep is set. */
    public final void showText(String text, boolean keep) {
        banner = text;
        bannerTime = keep ? Integer.MAX_VALUE : 2000;
    }
}
