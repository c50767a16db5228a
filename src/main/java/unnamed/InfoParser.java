/*
 * Reads newline-terminated text lines from a byte stream and splits strings on a separator into
 * caller-supplied int or String arrays, logging parse errors rather than throwing them.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class InfoParser {

    /**
     * read a string terminated by a newline character ("\n")
     */
    public static final String readLine(DataInputStream dis) throws IOException {
        String tstring = "";
        // Each byte becomes one char from 0 to 255, with no multi-byte decoding, and a carriage
        // return stays in the line. End of stream before a newline throws EOFException and loses
        // the partial line.
        char tchar = (char) dis.readUnsignedByte();
        while (tchar != '\n') {
            tstring += tchar;
            tchar = (char) dis.readUnsignedByte();
        }

        return tstring;
    }

    /**
     * parses a string into an array of integers separated by sepstring
     */
    public static final void parseIntList(String instring, String sepstring, int[] toarray) {
        int seppos;
        String tstring, instring_c;
        try {
            instring_c = instring.trim();
            if (instring_c.length() == 0) return;
            for (int i = 0; i < toarray.length; i++) {
                // A separator at -1 or 0 makes the remainder the last value: "3, 4,5" into int[3]
                // gives 3, 4, 5. Missing tokens leave later slots unchanged, extra ones are
                // ignored, and a parse failure is logged with earlier values kept.
                if ((seppos = instring_c.indexOf(sepstring)) <= 0) {
                    toarray[i] = Integer.parseInt(instring_c);
                    return;
                }
                tstring = instring_c.substring(0, seppos).trim();
                instring_c = instring_c.substring(seppos + 1, instring_c.length()).trim();
                toarray[i] = Integer.parseInt(tstring);
            }
        } catch (Exception err) {
            Logger.log("InfoParser::ParseSepInt = " + err);
        }
    }

    /**
     * parses a string into an array of strings (tokens) separated by sepstring
     */
    public static final void parseStringList(String instring, String sepstring, String[] toarray) {
        int seppos;
        String tstring, instring_c;
        try {
            instring_c = instring.trim();
            if (instring_c.length() == 0) return;
            for (int i = 0; i < toarray.length; i++) {
                // As in parseIntList, a remainder starting with the separator is taken whole:
                // "a,,b" into three slots gives "a", then ",b", with the third slot left
                // unchanged.
                if ((seppos = instring_c.indexOf(sepstring)) <= 0) {
                    toarray[i] = instring_c;
                    return;
                }
                tstring = instring_c.substring(0, seppos).trim();
                instring_c = instring_c.substring(seppos + 1, instring_c.length()).trim();
                toarray[i] = new String(tstring);
            }
        } catch (Exception err) {
            Logger.log("InfoParser::ParseSepString = " + err);
        }
    }
}
