/*
 * Parallel arrays describe one effect and one music track, where index i of a name or path array
 * pairs with index i of its type and loop arrays.
 */
package unnamed;

public class SoundTable extends SoundBase {
    
    public static final String[] sfxNames = { "" };
    public static final int[] sfxTypes = { SoundManager.getTypeIndex("wav") };
    public static final boolean[] sfxLoop = { false };
    
    public static final String[] musicPaths = { "/media/middleages.mid" };
    public static final int[] musicTypes = { SoundManager.getTypeIndex("mid") };
    public static final boolean[] musicLoop = { true };
}
