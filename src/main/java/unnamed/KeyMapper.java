/*
 * Turns key codes into bit masks that callers can OR together. Most keys map to one bit, a few set
 * several bits, and unknown codes give 0. The static initializer also sets defaultFont.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

/**
 * Маппер кодов клавиш.
 * Связывает коды клавиш с битами маски.
 */
public class KeyMapper {
    /** Шрифт по умолчанию */
    public final static Font defaultFont;
    
    /**
     * Of these Font.getFont calls, only the fifth is stored; it is the plain, medium system font.
     */
    static
    {
        Font.getFont(Font.FACE_SYSTEM, 
            Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        Font.getFont(Font.FACE_SYSTEM, 
            Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        Font.getFont(Font.FACE_SYSTEM, 
            Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        Font.getFont(Font.FACE_SYSTEM, 
            Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        defaultFont = Font.getFont(Font.FACE_SYSTEM, 
            Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        Font.getFont(Font.FACE_SYSTEM, 
            Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    }
    
    /**
     * Преобразование ключа в бит-маску
     * @param key код кнопки
     * @return битовое значение или 0 при неизвестном
     */
    public final static int toKeyMask(int key)
    {
        switch(key)
        {
        // Codes -1 to -4 map to bits 3 to 6, and -5 maps to bit 2.
        case -1:
            return 1 << 3;
        case -2:
            return 1 << 4;
        case -3:
            return 1 << 5;
        case -4:
            return 1 << 6;
        case 65533:
            // Every mask here combines distinct bits, so + works like |. 65533 sets bits 22, 21
            // and 1; -7 sets bits 22, 19 and 1; -6 sets bits 19 and 0; -10 sets bits 20 and 0. For
            // example, (1<<19)+1 is 524289.
            return (1 << 22) + (1 << 21) + (1 << 1);
        case -5:
            return 1 << 2;
        case -6:
            return (1 << 19) + 1;
        // Digit keys 0 to 9 map to bits 7 to 16, star to bit 17 and pound to bit 18.
        case Canvas.KEY_NUM0:
            return 1 << 7;
        case Canvas.KEY_NUM1:
            return 1 << 8;
        case Canvas.KEY_NUM2:
            return 1 << 9;
        case Canvas.KEY_NUM3:
            return 1 << 10;
        case Canvas.KEY_NUM4:
            return 1 << 11;
        case Canvas.KEY_NUM5:
            return 1 << 12;
        case Canvas.KEY_NUM6:
            return 1 << 13;
        case Canvas.KEY_NUM7:
            return 1 << 14;
        case Canvas.KEY_NUM8:
            return 1 << 15;
        case Canvas.KEY_NUM9:
            return 1 << 16;
        case -7:
            return (1 << 22) + (1 << 19) + (1 << 1);
        case Canvas.KEY_STAR:
            return 1 << 17;
        case Canvas.KEY_POUND:
            return 1 << 18;
        case -10:
            return (1 << 20) + 1;
        default:
            return 0;
        }
    }
}
