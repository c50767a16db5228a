/*
 * Maps a font id to a size and a resource path: id 1 gives size 8 and the bundled font file, and
 * every other id gives size 5 and a null path.
 */
package unnamed;

public final class FontConfig extends FontBase {
    
    public final int getFontSize(int nFontId) {
        switch(nFontId) {
            default:
                return 5;                
            case 1:
                return 8;                
        }
    }
    
    public final String getFontPath(int nFontId) {
        switch(nFontId) {
            default:
                return null;
            case 1:
                return "/gfx/font.bin";                
        }
    }
}
