/*
 * Computes the reflected CRC-32 over a range of a byte array, using a 256-entry lookup table.
 */
package unnamed;

/**
 * The CRC-32 that PNG chunks carry, table driven.
 */
public final class Crc32 {
    private static int[] table;

    private Crc32() { }

    public static final int checksum(byte[] data, int offset, int length) {
        // The table is built on the first call and reused by all later calls.
        if (table == null) {
            int[] t = new int[256];
            for (int n = 0; n < 256; n++) {
                int c = n;
                for (int k = 0; k < 8; k++) {
                    c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
                }
                t[n] = c;
            }
            table = t;
        }
        // The register starts as all ones and is inverted at the end; a zero length therefore
        // gives 0.
        int crc = -1;
        for (int i = offset; i < offset + length; i++) {
            crc = table[(crc ^ data[i]) & 0xFF] ^ (crc >>> 8);
        }
        return ~crc;
    }
}
