/*
 * Adds a per-cell collision grid to the tile map, built from layers 1 and 2. prepare builds the
 * grid after the base prepare and reset drops it, so the grid queries need prepare first. Cell
 * codes are 0 when both layers are empty, -1 when layer 2 holds an id from SOLID_IDS, and -2
 * otherwise. Each query covers a 2x2 block with its top-left cell at (x, y) and returns false when
 * any of the four cells is off the map. fillArea overwrites a block, and transformArea puts back
 * the computed codes for a uniform non-negative block. The corner checks read raw layer 2 ids on
 * the block's diagonals.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Игровая карта на базе TileMap.
 * Управляет коллизиями через слои 1 и 2.
 * Коллизия вычисляется по верхним слоям тайлов.
 */
public final class GameMap extends TileMap
{
    /** Кэш коллизий по строкам/колонкам */
    private byte[][] collision;

    public GameMap(GameState gameState)
    {
        super(gameState);
        resources = new Resources();
        reset();
    }

    public final void showText(String text)
    {
        super.showText(text, false);
    }
    
    /** Значения слоёв, считающиеся препятствиями */
    private final static byte[] SOLID_IDS =
    {
        5, 6, 7, 8, 0x7C, 0x7D, 0x7E, 0x7F,
        -128, -127, -126, -125
    };

    /**
     * Вычислить коллизию тайла:
     * 0 = пусто, -1 = препятствие, -2 = проходимо
     */
    private byte computeCollision(int col, int row)
    {
        // Layers are indexed [layer][row][col], so col and row are swapped relative to the
        // parameter order.
        byte tileLayer2 = layers[2][row][col];
        byte tileLayer1 = layers[1][row][col];
        if (tileLayer2 == 0 && tileLayer1 == 0)
            return 0;

        // If only layer 1 is non-zero, the cell gets -2 whatever its id.
        if (tileLayer2 == 0)
            return -2;

        for (int i = 0; i < SOLID_IDS.length; i++)
        {
            if (tileLayer2 == SOLID_IDS[i])
                return -1;
        }

        return -2;
    }
    
    /**
     * Пересчитать карту коллизий
     */
    public final void prepare()
    {
        super.prepare();
        // The grid is rebuilt at the rows and cols set by the base prepare.
        collision = new byte[rows][cols];
        
        for (int j = 0; j < rows; j++)
        {
            for (int k = 0; k < cols; k++)
                collision[j][k] = computeCollision(k, j);
        }
    }

    public final void reset()
    {
        super.reset();
        // After reset, any grid query that passes the bounds check fails on the null grid until
        // prepare runs again.
        collision = null;
    }
    
    public final void placeObject(int objType, short x, short y)
    {
        super.placeObject(objType, x, y);
    }

    /**
     * Рендер слоёв 0, 1 и 2
     */
    public final void renderGround(Graphics g)
    {
        // If one layer throws, the error is logged and the layers after it are not drawn.
        try
        {
            drawLayer(g, (byte)0);
            drawLayer(g, (byte)1);
            drawLayer(g, (byte)2);
        }
        catch(Exception ex)
        {
            Logger.log(
                new StringBuffer().append("GameMap::renderGround = ").append(ex)
                    .toString()
            );
        }
    }

    /** Проверка клетки 2x2 на препятствие */
    public final boolean isWall(int x, int y)
    {
        // The block must fit inside the map, so x can be at most cols-2; for example, with cols
        // 10, x=9 returns false.
        if (x < 0 || x + 1 >= cols || y < 0 || y + 1 >= rows)
            return false;
        
        return  collision[y][x] == -1 &&
                collision[y][x + 1] == -1 &&
                collision[y + 1][x] == -1 &&
                collision[y + 1][x + 1] == -1;
    }

    /** Проверка клетки 2x2 — свободна ли (значение 0) */
    public final boolean isOpenArea(int x, int y)
    {
        if (x < 0 || x + 1 >= cols || y < 0 || y + 1 >= rows)
            return false;

        return  collision[y][x] == 0 &&
                collision[y][x + 1] == 0 &&
                collision[y + 1][x] == 0 &&
                collision[y + 1][x + 1] == 0;
    }

    /** Заполнить клетку 2x2 значением */
    public final boolean fillArea(int x, int y, byte value)
    {
        if (x < 0 || x + 1 >= cols || y < 0 || y + 1 >= rows)
            return false;

        // Any byte may be written, including values outside 0, -1 and -2; only values of 0 or
        // above can later be undone by transformArea.
        collision[y][x] = value;
        collision[y][x + 1] = value;
        collision[y + 1][x] = value;
        collision[y + 1][x + 1] = value;
        return true;
    }

    /** Преобразовать клетку 2x2 (сброс на вычисленную) */
    public final boolean transformArea(int x, int y)
    {
        if (x < 0 || x + 1 >= cols || y < 0 || y + 1 >= rows)
            return false;

        // Only a block whose four cells hold the same value of 0 or above is recomputed. For
        // example, after fillArea(x, y, 3) this restores the codes from the layers; a block
        // holding -1 or -2 is left alone.
        byte value = collision[y][x];
        if (value < 0)
            return false;

        if ( value != collision[y][x + 1] ||
             value != collision[y + 1][x] ||
             value != collision[y + 1][x + 1] )
            return false;

        collision[y][x] = computeCollision(x, y);
        collision[y][x + 1] = computeCollision(x + 1, y);
        collision[y + 1][x] = computeCollision(x, y + 1);
        collision[y + 1][x + 1] = computeCollision(x + 1, y + 1);
        return true;
    }

    /** Угол коллизии тип A */
    public final boolean isCornerA(int x, int y)
    {
        if (x < 0 || x + 1 >= cols || y < 0 || y + 1 >= rows)
            return false;

        // A and B compare layer 2 ids at the top-left and bottom-right cells of the block, while C
        // and D compare the top-right and bottom-left cells. All the ids they test are in
        // SOLID_IDS.
        if (layers[2][y + 1][x + 1] == -126 && layers[2][y + 0][x + 0] == 0x7C)
            return true;
        return false;
    }

    /** Угол коллизии тип B */
    public final boolean isCornerB(int x, int y)
    {
        if (x < 0 || x + 1 >= cols || y < 0 || y + 1 >= rows)
            return false;

        if (layers[2][y + 1][x + 1] == 126 && layers[2][y + 0][x + 0] == -128)
            return true;
        return false;
    }

    /** Угол коллизии тип C */
    public final boolean isCornerC(int x, int y)
    {
        if (x < 0 || x + 1 >= cols || y < 0 || y + 1 >= rows)
            return false;

        if (layers[2][y + 0][x + 1] == 0x7D && layers[2][y + 1][x + 0] == -125)
            return true;
        return false;
    }

    /** Угол коллизии тип D */
    public final boolean isCornerD(int x, int y)
    {
        if (x < 0 || x + 1 >= cols || y < 0 || y + 1 >= rows)
            return false;

        return layers[2][y + 0][x + 1] == -127 && layers[2][y + 1][x + 0] == 127;
    }
}
