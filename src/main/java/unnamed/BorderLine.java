/*
 * Draws tiled box borders from images kept in static fields, so loadImages must run once before
 * drawBorder, the corner helpers or the size getters, which index those arrays directly.
 * drawBorder first rounds the box up to whole tiles when it ends before x 240 or y 320, optionally
 * fills it, draws the top and bottom edges, then walks down both sides alternating two pairs of
 * side tiles.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BorderLine {
    
    /**
     * The draw methods use entries 0 to 3 as side tiles, 4 and 5 as bottom and top edge tiles, and
     * 6 to 9 as corner pieces.
     */
    private static ImageFrame[]  imgBorders;
    private static ImageFrame  imgCorners;
    
    private BorderLine() { }

    public static final void loadImages() {
        try {
        ImageLoader imgLoader = new ImageLoader();
            imgLoader.load( new int[] { 0, 1, 2, 3, 4, 5, 10, 11, 12, 13 } );
        imgBorders = imgLoader.getImages();
        IconLoader iconLoader = new IconLoader();
            iconLoader.load(4);
        // If loading throws before this line, imgCorners stays null and drawBorder and
        // getBorderWidth fall back to the plain top edge.
        imgCorners = iconLoader.getImages()[0];
        } catch( Exception e ) { Logger.log( "BorderLine::Constructor() image loading failed -> " + e ); }
    }
    
    public static final void drawBorder(Graphics g, int x, int y, int width, int height, boolean disable, boolean fill) {
        boolean draw = false;
        if( x + width < 240 )
        {
            int curX;
            // The empty-body loop rounds width up to a multiple of the bottom tile width; for
            // example, width 50 with 16-pixel tiles becomes 64.
            for( curX = 0; curX < width; curX += imgBorders[4].width );
            width = curX;
        }
        if( y + height < 320 )
        {
            // round the height up to whole alternating side tiles
            int curY = 0;
            boolean alternate = false;
            while( curY < height )
            {
                // With side tiles 10 and 12 high, height 25 becomes 10 + 12 + 10 = 32.
                curY += alternate ? imgBorders[1].height : imgBorders[0].height;
                alternate = !alternate;
            }

            height = curY;
        }
        if( fill )
        {
            g.setColor(0x050505);
            g.fillRect(x, y, width, height);
        }
        if( disable ) {
            for( int i = x; i < x + width; i += imgBorders[4].width ) {
                imgBorders[5].draw(g, i, y, 20);
                imgBorders[4].draw(g, i, y + height, 36);
            }
        } else if ( imgCorners != null) {
            imgCorners.draw(g, x, y, 20);
            for( int i = x; i < x + width; i += imgBorders[4].width ) {
                imgBorders[4].draw(g, i, y + height, 36);
            }
            // Side tiles then start below the corner image instead of at the box top.
            y += imgCorners.height;
            height -= imgCorners.height;
        } else {
            for( int i = x; i < x + width; i += imgBorders[4].width ) {
                imgBorders[5].draw(g, i, y, 20);
                imgBorders[4].draw(g, i, y + height, 36);
            }
        }
        // Each row steps by tile 0's height while the flag swaps between pairs 0/2 and 1/3.
        for( int j = y; j < y + height; j += imgBorders[0].height ) {
            if( draw ) {
                imgBorders[1].draw(g, x, j, 20);
                imgBorders[3].draw(g, x + width, j, 24);
            } else {
                imgBorders[0].draw(g, x, j, 20);
                imgBorders[2].draw(g, x + width, j, 24);
            }
            draw = !draw;
        }
    }
    
    public static final void drawTopCorners(Graphics g, int leftX, int leftY, int rightX, int rightY) {
        imgBorders[6].draw(g, leftX, leftY, 10);
        imgBorders[7].draw(g, rightX, rightY, 6);
    }
    
    public static final void drawBottomCorners(Graphics g, int leftX, int leftY, int rightX, int rightY) {
        imgBorders[8].draw(g, leftX, leftY, 10);
        imgBorders[9].draw(g, rightX, rightY, 6);
    }

    public static final int getTileWidth() {
        return imgBorders[0].width;
    }
    
    public static final int getBorderWidth(boolean disable) {
        return disable ? imgBorders[4].height : 
                         (imgCorners != null) ? imgCorners.height : 
                                                 imgBorders[4].height;
    }
}
