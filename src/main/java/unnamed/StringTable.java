/*
 * Fills the shared table of 185 strings from one resource holding two UTF strings: all the text
 * joined together, then one char per entry giving that entry's length. The stream is closed before
 * splitting, and any count other than 185 throws IOException and leaves the table unchanged.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StringTable {

    public static String[] strings = new String[185];

    public static final void loadStrings(String sName) throws IOException {
    	DataInputStream dis;
        InputStream strm;
        if ( (strm = strings.getClass().getResourceAsStream(sName)) != null ) {
            dis = new DataInputStream( strm );
        } else {
            throw new IOException( ( new StringBuffer() ).append(sName).append(": File not found").toString() );
        }
    	int iStringCount;
    	String sText;
    	String sLengths;
    	try {
    		sText = dis.readUTF();
    		sLengths = dis.readUTF();
    		iStringCount = sLengths.length();
        } finally {
        	dis.close();
        }
    	if ( iStringCount != strings.length ) {
    		throw new IOException ( (new StringBuffer()).append("Wrong string count: ").append(iStringCount).toString() );
    	} else {
    		// each char of the second string holds the length of one entry in the text
    		int nPos = 0;
    		for ( int nCounter = 0; nCounter < strings.length; nCounter++ ) {
                	// For example, lengths of 3 and 2 over "abcde" give "abc" and "de".
                	strings[nCounter] = sText.substring( nPos, nPos + sLengths.charAt( nCounter ) );
                	nPos += sLengths.charAt( nCounter );
    	    }
    	}
    }
}
