/*
 * Reads and writes big-endian integers of one to four bytes at any offset of a byte array; the
 * readers sign-extend or mask to give signed or unsigned values.
 */
package unnamed;

/**
 * Reads and writes big-endian numbers in a byte array at a given offset.
 */
public final class BigEndianBytes {
    private BigEndianBytes() { }

    public static final int readShort(byte[] data, int offset) {
        // The cast to short sign-extends, so bytes 0xFF 0xFE give -2, not 65534.
        return (short) ((data[offset] << 8) | (data[offset + 1] & 0xFF));
    }

    public static final int readByte(byte[] data, int offset) {
        // The byte is returned signed, from -128 to 127.
        return data[offset];
    }

    public static final int getUnsignedByte(byte[] data, int offset) {
        return data[offset] & 0xFF;
    }

    public static final int getUnsignedShort(byte[] data, int offset) {
        // Masking undoes the sign extension: bytes 0xFF 0xFE give 65534.
        return readShort(data, offset) & 0xFFFF;
    }

    public static final int getInt(byte[] data, int offset) {
        // Joins two unsigned halves, high half at offset and low half at offset + 2.
        return (getUnsignedShort(data, offset) << 16) | getUnsignedShort(data, offset + 2);
    }

    public static final void putInt(byte[] data, int offset, int value) {
        // The shift keeps the top 16 bits, written first as the high half; putShort keeps only the
        // low 16 bits of each.
        putShort(data, offset, value >> 16);
        putShort(data, offset + 2, value);
    }

    public static final void putShort(byte[] data, int offset, int value) {
        data[offset] = (byte) (value >> 8);
        data[offset + 1] = (byte) value;
    }

    /** Writes the low three bytes of value. */
    public static final void putMedium(byte[] data, int offset, int value) {
        data[offset] = (byte) (value >> 16);
        putShort(data, offset + 1, value);
    }
}
