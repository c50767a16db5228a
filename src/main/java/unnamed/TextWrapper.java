/*
 * Breaks text into lines narrower than a pixel width, measured by FontConfig.stringWidth.
 * splitLines first cuts the text at each \n, and each piece is wrapped on its own; an empty piece
 * becomes one empty line. fitLength gives a first guess of the chars per line from the width of
 * repeated 'a'. Each line then grows the guess while it stays under width-1 and shrinks it while
 * it reaches width. The cut then falls back to a space, or cuts mid-word when breakAnywhere is
 * set.
 */
package unnamed;

import java.util.Vector;

/**
 * Перенос текста по словам указанной ширины.
 * Обрабатывает \n как разделитель строк,
 * учитывает размер шрифта.
 */
public final class TextWrapper
{
    private TextWrapper() {}
    
    public final static String[] wrapText(
        final String text, final FontConfig config, final int width
    )
    {
        // With this overload, words are never split.
        return wrapText(text, config, width, false);
    }
    
    /**
     * @param text исходный текст (\n — разделитель строк)
     * @param config шрифт для измерения ширины
     * @param width ширина области
     * @param breakAnywhere разрывать слова
     * @return массив сформированных строк
     */
    public final static String[] wrapText(
        final String text, final FontConfig config,
        final int width, final boolean breakAnywhere
    )
    {
        // length is not reset for each line, so a later line starts from the length the previous
        // line ended with.
        int length = fitLength(config, width);
        final String[] lines = splitLines(text);
        final Vector list = new Vector();

        for (int i = 0; i < lines.length; i++)
        {
            String line = lines[i];
            int line_length = 0;
            int endIndex = 0;
            boolean oneLine = true;

            if ((line_length = line.length()) > 0)
                oneLine = false;
            else
            {
                list.addElement("");
                oneLine = true;
            }

            while (!oneLine)
            {
                if (endIndex < line_length)
                {
                    // Clamps the guess so the substring never runs past the end of the line.
                    if ((endIndex + length) > line_length)
                        length = line_length - endIndex;

                    String tempString = line.substring(endIndex, (endIndex + length));

                    while ((config.stringWidth(tempString) < (width - 1)) 
                           && (endIndex + length) < line_length )
                    {
                        length++;
                        tempString = line.substring(endIndex, (endIndex + length));
                    }

                    // The width must end up strictly below width; if a single char is too wide,
                    // length can reach 0 and tempString becomes empty.
                    while (config.stringWidth(tempString) >= width)
                    {
                        length--;
                        tempString = line.substring(endIndex, (endIndex + length));
                    }

                    if ((endIndex + length) < line_length)
                    {
                        // If the next char is a space, the line ends before it and the space is
                        // skipped.
                        if (line.charAt((endIndex + length)) == ' ')
                            endIndex = endIndex + length + 1;
                        else if (breakAnywhere)
                        {
                            // A glyph wider than the area still takes a line of its own, so the
                            // line always moves on.
                            if (length == 0)
                                tempString = line.substring(endIndex, endIndex + ++length);
                            endIndex += length;
                        }
                        else
                        {
                            // For example, if "hello w" fits and the next char is 'o', the last
                            // space at 5 gives "hello", and the next line starts at "world". A
                            // space at index 0 does not count and falls through to the next
                            // branch.
                            int whitespacePos = tempString.lastIndexOf(' ');
                            if (whitespacePos > 0)
                            {
                                tempString = line.substring(endIndex, endIndex + whitespacePos);
                                endIndex = endIndex + whitespacePos + 1;
                            }
                            else
                            {
                                // With no usable space, the whole word up to the next space is
                                // taken even if it is wider than width; if there is no later
                                // space, the rest of the line is taken.
                                int spacePos = line.indexOf(' ', endIndex + length);
                                if (spacePos == -1)
                                {
                                    tempString = line.substring(endIndex, line_length);
                                    oneLine = true;
                                }
                                else
                                {
                                    tempString = line.substring(endIndex, spacePos);
                                    endIndex = spacePos + 1;
                                }
                            }
                        }
                    }
                    else
                        oneLine = true;

                    list.addElement(tempString);
                }
                else
                    oneLine = true;
            }
        }

        int count = list.size();
        String[] result = null;
        if (count > 0)
        {
            result = new String[count];
            for (int i = 0; i < count; i++)
                result[i] = (String)list.elementAt(i);
        }
        return result;
    }
    
    /**
     * Вычислить примерное количество символов, помещающихся в ширину
     */
    private static int fitLength(final FontConfig config, final int width)
    {
        // Counts the 'a's whose width stays below width; for example, with 'a' 5 px wide and width
        // 23, "aaaaa" (25) stops the loop at count 5, which becomes 4. If "aa" already fails, the
        // result is 1.
        int count = 2;
        for (String tempString = "aa"; config.stringWidth(tempString) < width;
            tempString = new StringBuffer().append(tempString).append('a').toString())
        {
            count++;
        }
        count--;
        return count;
    }
    
    /**
     * Разделить текст по \n на строки
     */
    public final static String[] splitLines(final String text)
    {
        final Vector list = new Vector();
        int prevIndex = 0;
        
        // Text that ends in \n gives a trailing empty line, and text without \n gives a single
        // line.
        for (int index = 0; (index = text.indexOf('\n', prevIndex)) >= 0; ) 
        {
            // Two \n in a row give an empty line between them.
            String line = text.substring(prevIndex, index);
            if (line == null)
                line = "";
            list.addElement(line);
            prevIndex = index + 1;
        }
        list.addElement(text.substring(prevIndex, text.length()));

        final String[] result = new String[list.size()];
        for(int i = 0, len = result.length; i < len; i++)
            result[i] = (String)list.elementAt(i);
        return result;
    }
}
