/*
 * Draws text from one bitmap glyph per character. The constructor maps each char of chars to the
 * frame at the same index, and aliases reuse another char's glyph. Measuring and drawing follow
 * the same width rules: a tab counts as four spaces, CR and LF have zero width, and a space is
 * spaceWidth. drawString shifts the origin by the anchor bits, using height and stringWidth, then
 * moves x forward glyph by glyph with letterSpacing after each one. spaceWidth and letterSpacing
 * start at 0 until a caller sets them.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * Бинарный шрифт — отрисовка строк с отдельных
 * ImageFrame-изображений для каждого символа.
 */
public final class BinFont
{
    /**
     * Keys are Character objects and values are ImageFrame glyphs.
     */
    private Hashtable glyphs;

    /** Ширина пробела */
    public int spaceWidth;
    /** Высота шрифта */
    public int height;
    /** Интервал между символами */
    public int letterSpacing;
    
    public BinFont(String chars, ImageFrame[] frames)
    {
        spaceWidth = 0;
        letterSpacing = 0;
        glyphs = new Hashtable();
        // Height comes from the first frame only; an empty frames array throws here.
        height = frames[0].height;
        
        // frames needs at least chars.length entries, and extra entries are ignored; if a char
        // repeats, the later index wins.
        for (int i = 0, length = chars.length(); i < length; i++)
        {
            Character c = new Character(chars.charAt(i));
            glyphs.put(c, frames[i]);
        }
    }

    /**
     * Добавить символ-псевдоним для другого
     * @param alias символ-псевдоним
     * @param source исходный символ
     */
    public final void setAliasChar(char alias, char source)
    {
        try
        {
            // If source has no glyph, get returns null and Hashtable.put rejects the null, so the
            // catch logs it and no alias is added.
            ImageFrame glyph = (ImageFrame)glyphs.get(new Character(source));
            glyphs.put(new Character(alias), glyph);
        }
        catch(Exception ex)
        {
            Logger.log(
                new StringBuffer().append("BinFont::setAliasChar = ").append(ex)
                    .toString()
            );
        }
    }
    
    /**
     * Ширина одного символа
     */
    public final int charWidth(char c)
    {
        switch(c)
        {
            default:
                try
                {
                    // A char with no glyph gives null here, so glyph.width throws; the exception
                    // is logged and the width falls back to spaceWidth.
                    ImageFrame glyph = (ImageFrame)glyphs.get(new Character(c));
                    return glyph.width;
                }
                catch(Exception ex)
                {
                    Logger.log(
                        new StringBuffer().append("BinFont::no image for char[")
                            .append(c).append("] = ").append(ex).toString()
                    );
                }
                return spaceWidth;

            case '\t':
                // For example, spaceWidth 3 gives 12.
                return spaceWidth << 2;

            case '\r':
            case '\n':
                return 0;

            case ' ':
                return spaceWidth;
        }
    }
    
    /**
     * Суммарная ширина текста между индексами
     */
    public final int measureRange(String text, int begin, int end)
    {
        int width = 0;
        for (int i = begin; i < end; i++)
            width += charWidth(text.charAt(i)) + letterSpacing;
        // The gap after the last char is removed; for example, three glyphs 5 wide with spacing 1
        // give 3*(5+1)-1 = 17. An empty range returns -letterSpacing.
        return width - letterSpacing;
    }
    
    public final int stringWidth(String text)
    {
        return measureRange(text, 0, text.length());
    }

    /**
     * Отрисовать строку с anchor-выравниванием
     */
    public final void drawString(Graphics g, String text, int x, int y, int anchor)
    {
        ImageFrame glyph = null;
        Character c = null;
        int k = 0;
        
        // BOTTOM and RIGHT shift by the full height or width, VCENTER and HCENTER by half, and
        // TOP|LEFT by nothing; for example, HCENTER with width 17 at x=100 starts at 92.
        if ( (anchor & Graphics.BOTTOM) != 0 )
            y -= height;
        if ( (anchor & Graphics.VCENTER) != 0 )
            y -= height >> 1;
        if ( (anchor & Graphics.RIGHT) != 0 )
            x -= stringWidth(text);
        if ( (anchor & Graphics.HCENTER) != 0 )
            x -= stringWidth(text) >> 1;
        
        for (int j = 0, length = text.length(); j < length; j++)
        {
            switch(text.charAt(j))
            {
            case '\t':
                k = spaceWidth << 2;
                break;

            case '\r':
            case '\n':
                k = 0;
                break;

            case ' ':
                k = spaceWidth;
                break;
                
            default:
                try
                {
                    c = new Character(text.charAt(j));
                    glyph = (ImageFrame)glyphs.get(c);
                    glyph.draw(g, x, y, Graphics.TOP|Graphics.LEFT);
                    k = glyph.width;
                }
                catch(Exception ex)
                {
                    // A missing glyph is drawn as a magenta box spaceWidth wide and height tall,
                    // and x still advances by spaceWidth.
                    g.setColor(0xff00ff);
                    g.fillRect(x, y, spaceWidth, height);
                    k = spaceWidth;
                }
                break;
            }
            
            // The spacing is added after every char, including the last, which matches
            // measureRange except for that trailing gap.
            x += k + letterSpacing;
        }
    }
}
