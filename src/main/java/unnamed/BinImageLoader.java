/*
 * Reads version-2 bin resources, each a table of entry lengths followed by palette and
 * indexed-color image entries, and turns the images into lcdui Image objects wrapped in ImageFrame
 * with their offsets and logical size. Each image is encoded in memory as an indexed PNG whose
 * pixel data sits in uncompressed deflate blocks, with mirror, quarter-turn or half-turn
 * transforms and palette color effects applied while writing, and is then decoded by
 * Image.createImage. loadImages walks the entry table once in file order, reading the entries it
 * needs and skipping the rest, while loadPalette reopens the resource for each palette.
 * loadMultiBinImages groups slots by file and merges the per-file results, and loadFont pairs an
 * alphabet string with one glyph per character. Failures inside the loaders are caught and logged,
 * and the loader then returns null.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class BinImageLoader {
    /**
     * Swaps the two bytes of a 16-bit length, e.g. 300 (0x012C) becomes 11265 (0x2C01); the mask
     * drops the bits shifted above 16. createImage uses it for the LEN and NLEN fields of stored
     * deflate blocks, which that format keeps least-significant byte first.
     */
    private static int swapBytes16(int value) {
        int result = value << 8 | value >> 8 & 0xFF;
        result &= 65535;
        return result;
    }

    /**
     * Maps a single power-of-two flag from 1 to 1024 to its bit position 0 to 10, e.g. 64 gives 6;
     * zero, any other number and combined flags such as 3 give -1.
     */
    public static final int bitToIndex(int bit) {
        switch (bit) {
        case 1:
            return 0;

        case 2:
            return 1;

        case 4:
            return 2;

        case 8:
            return 3;

        case 16:
            return 4;

        case 32:
            return 5;

        case 64:
            return 6;

        case 128:
            return 7;

        case 256:
            return 8;

        case 512:
            return 9;

        case 1024:
            return 10;
        }

        return -1;
    }

    /**
     * Left offset of the pixel grid inside the logical frame after the transform in flags. A
     * horizontal mirror (1) or half turn (8) moves the right margin to the left: rowWidth 20,
     * frameWidth 12, offsetX 3 gives 5. Quarter turns (4, 16) take it from the vertical axis.
     * flags is compared as one whole value, so any other value, combinations included, keeps
     * offsetX.
     */
    private static short originX(BinImage bin, int flags) {
        switch (flags) {
        case 1:
            return (short) (bin.rowWidth - bin.frameWidth - bin.offsetX);

        case 2:
            return bin.offsetX;

        case 4:
            return (short) (bin.rowCount - bin.frameCount - bin.offsetY);

        case 8:
            return (short) (bin.rowWidth - bin.frameWidth - bin.offsetX);

        case 16:
            return bin.offsetY;
        }

        return bin.offsetX;
    }

    /**
     * Top offset counterpart of originX: a vertical mirror (2) or half turn (8) flips the vertical
     * margins, e.g. rowCount 16, frameCount 10, offsetY 2 gives 4, and quarter turns take it from
     * the horizontal offset or margin.
     */
    private static short originY(BinImage bin, int flags) {
        switch (flags) {
        case 1:
            return bin.offsetY;

        case 2:
            return (short) (bin.rowCount - bin.frameCount - bin.offsetY);

        case 4:
            return bin.offsetX;

        case 8:
            return (short) (bin.rowCount - bin.frameCount - bin.offsetY);

        case 16:
            return (short) (bin.rowWidth - bin.frameWidth - bin.offsetX);
        }

        return bin.offsetY;
    }

    /**
     * Logical frame width after the transform: the quarter turns 4 and 16 swap the axes, so the
     * height rowCount becomes the width.
     */
    private static short spanX(BinImage bin, int flags) {
        switch (flags) {
        case 4:
        case 16:
            return bin.rowCount;
        }

        return bin.rowWidth;
    }

    /**
     * Logical frame height, swapped with the width for the quarter turns 4 and 16 just as in
     * spanX.
     */
    private static short spanY(BinImage bin, int flags) {
        switch (flags) {
        case 4:
        case 16:
            return bin.rowWidth;
        }

        return bin.rowCount;
    }

    /**
     * Builds an indexed PNG in memory from the palette and the pixel data,
     * storing the image data in uncompressed deflate blocks.
     */
    public static final Image createImage(byte[] palette, BinImage bin, int flags) {
        Image result = null;
        int written = 0;

        try {
            result = null;
            // The pixel grid is frameWidth wide and frameCount tall, and pixels is indexed row by
            // row with frameWidth as the stride.
            short imgWidth = bin.frameWidth;
            short imgHeight = bin.frameCount;

            // Quarter turns swap the output dimensions; the coordinate mapping below relies on
            // imgWidth and imgHeight already being swapped.
            if ((flags & 0x4) != 0 || (flags & 0x10) != 0) {
                short temp = imgWidth;
                imgWidth = imgHeight;
                imgHeight = temp;
            }

            int paletteSize = palette.length;
            // Each palette entry is 3 bytes, so with a 48-byte palette transparentColor must be 0
            // to 15; a negative value turns transparency off.
            boolean usePaletteTransparency = bin.transparentColor >= 0 && bin.transparentColor < paletteSize / 3;
            // Every row starts with a filter byte.
            int rawDataSize = imgWidth + 1;
            rawDataSize *= imgHeight;
            // A stored deflate block holds at most 65535 bytes because its length field is 16
            // bits; the count rounds up, so 70000 bytes need 2 blocks.
            int blockCount = rawDataSize / 65535;

            if (rawDataSize % 65535 != 0) {
                blockCount++;
            }

            // zlib header, block headers and Adler-32 checksum around the raw data.
            int idatLength = rawDataSize + 5 * blockCount + 6;
            // Byte budget: 8 signature, 25 for IHDR (length, type, 13 data bytes, CRC), 12 plus
            // the palette for PLTE, 12 plus idatLength for IDAT, 12 for IEND. A 10x4 image gives
            // rawDataSize 44, one block and idatLength 55.
            int pngFileSize = 8 + 25 + 12 + paletteSize + 12 + idatLength + 12;

            if (usePaletteTransparency) {
                // tRNS adds 12 chunk bytes plus one alpha byte.
                pngFileSize += 13;
            }

            // The array is sized exactly from the budget above; header writes use fixed offsets
            // while idx advances alongside, so idx is 41 when the palette data starts and the
            // effect loop below depends on that.
            byte[] pngData = new byte[pngFileSize];
            int idx = 0;
            // PNG signature
            BigEndianBytes.putInt(pngData, 0, -1991225785);
            idx += 4;
            BigEndianBytes.putInt(pngData, 4, 218765834);
            idx += 4;
            // IHDR
            BigEndianBytes.putInt(pngData, 8, 13);
            idx += 4;
            BigEndianBytes.putInt(pngData, 12, 1229472850);
            idx += 4;
            BigEndianBytes.putInt(pngData, 16, imgWidth);
            idx += 4;
            BigEndianBytes.putInt(pngData, 20, imgHeight);
            idx += 4;
            // Bit depth 8 with color type 3: each pixel is one palette index byte.
            pngData[24] = 8;
            idx++;
            pngData[25] = 3;
            idx++;
            // Compression, filter and interlace methods all 0.
            BigEndianBytes.putMedium(pngData, 26, 0);
            idx += 3;
            // The CRC covers the chunk type and its 13 data bytes, starting at offset 12.
            int crc = Crc32.checksum(pngData, 12, 17);
            BigEndianBytes.putInt(pngData, 29, crc);
            idx += 4;
            // PLTE
            BigEndianBytes.putInt(pngData, 33, paletteSize);
            idx += 4;
            BigEndianBytes.putInt(pngData, 37, 1347179589);
            idx += 4;
            // The effect bits are independent; when several are set they apply to each color in
            // the order grayscale, darken, brighten, tint.
            boolean grayscale = (flags & 0x20) != 0;
            boolean darkened = (flags & 0x40) != 0;
            boolean brightened = (flags & 0x80) != 0;
            boolean tinted = (flags & 0x100) != 0;

            if (!grayscale && !darkened && !brightened && !tinted) {
                System.arraycopy(palette, 0, pngData, 41, paletteSize);
                // idx was already 41; setting it here leaves both branches ending just past the
                // palette data.
                idx = 41 + paletteSize;
            } else {
                for (int i1 = 0; i1 < paletteSize; i1 += 3) {
                    int r = BigEndianBytes.getUnsignedByte(palette, i1);
                    int g = BigEndianBytes.getUnsignedByte(palette, i1 + 1);
                    int b = BigEndianBytes.getUnsignedByte(palette, i1 + 2);

                    if (grayscale) {
                        // Integer average, e.g. (10, 20, 40) becomes 23 for all three.
                        int gray = (r + g + b) / 3;
                        r = gray;
                        g = gray;
                        b = gray;
                    }

                    if (darkened) {
                        // Division comes first, so 200 drops to 80 while values under 5 stay
                        // unchanged.
                        r -= r / 5 * 3;
                        g -= g / 5 * 3;
                        b -= b / 5 * 3;
                    }

                    if (brightened) {
                        // Adding twice the value triples it: 60 becomes 180, while 100 reaches 300
                        // and is clamped to 255.
                        r += r << 1;
                        g += g << 1;
                        b += b << 1;

                        if (r > 255) {
                            r = 255;
                        }

                        if (g > 255) {
                            g = 255;
                        }

                        if (b > 255) {
                            b = 255;
                        }
                    }

                    if (tinted) {
                        // A third of green and blue moves into red: (100, 90, 60) becomes (150,
                        // 60, 40); only red can exceed 255, so only red is clamped.
                        int qG = g / 3;
                        int qB = b / 3;
                        r += qB + qG;

                        if (r > 255) {
                            r = 255;
                        }

                        g -= qG;
                        b -= qB;
                    }

                    pngData[idx++] = (byte) r;
                    pngData[idx++] = (byte) g;
                    pngData[idx++] = (byte) b;
                }
            }

            // The transparent color is moved to palette index 0.
            if (usePaletteTransparency) {
                // idx is just past the palette, so paletteStart is entry 0; entry transparentColor
                // and entry 0 trade places so tRNS needs only one alpha value.
                int paletteStart = idx - paletteSize;
                int tcIdx = paletteStart + bin.transparentColor * 3;
                int tRed = BigEndianBytes.getUnsignedByte(pngData, tcIdx);
                int tGreen = BigEndianBytes.getUnsignedByte(pngData, tcIdx + 1);
                int tBlue = BigEndianBytes.getUnsignedByte(pngData, tcIdx + 2);
                pngData[tcIdx] = pngData[paletteStart];
                pngData[tcIdx + 1] = pngData[paletteStart + 1];
                pngData[tcIdx + 2] = pngData[paletteStart + 2];
                pngData[paletteStart] = (byte) tRed;
                pngData[paletteStart + 1] = (byte) tGreen;
                pngData[paletteStart + 2] = (byte) tBlue;
            }

            // The CRC starts at the PLTE type field, 4 bytes before the palette data, and covers
            // type and data.
            crc = Crc32.checksum(pngData, idx - paletteSize - 4, paletteSize + 4);
            BigEndianBytes.putInt(pngData, idx, crc);
            idx += 4;

            // tRNS
            if (usePaletteTransparency) {
                // A single alpha byte of 0 makes entry 0 fully transparent; under PNG rules
                // entries beyond the tRNS list stay opaque.
                BigEndianBytes.putInt(pngData, idx, 1);
                idx += 4;
                BigEndianBytes.putInt(pngData, idx, 1951551059);
                idx += 4;
                pngData[idx] = 0;
                idx++;
                crc = Crc32.checksum(pngData, idx - 1 - 4, 5);
                BigEndianBytes.putInt(pngData, idx, crc);
                idx += 4;
            }

            // These bits are tested with masks here, unlike originX and the other offset helpers,
            // which compare the whole flags value.
            boolean mirrorX = (flags & 0x1) != 0;
            boolean mirrorY = (flags & 0x2) != 0;
            boolean rotate270 = (flags & 0x4) != 0;
            boolean rotate180 = (flags & 0x8) != 0;
            boolean rotate90 = (flags & 0x10) != 0;
            // The IDAT CRC covers its 4-byte type plus idatLength data bytes.
            int crcLength = idatLength + 4;
            // IDAT
            BigEndianBytes.putInt(pngData, idx, idatLength);
            idx += 4;
            int crcStartIdx = idx;
            BigEndianBytes.putInt(pngData, idx, 1229209940);
            idx += 4;
            // Two-byte zlib header; with the 4-byte Adler-32 trailer it makes up the 6 extra bytes
            // counted in idatLength.
            BigEndianBytes.putShort(pngData, idx, 30876);
            idx += 2;
            // Adler-32 starts from s1 = 1 and s2 = 0 and runs over every raw byte, filter bytes
            // included. x, y and firstPixel persist across blocks, so a row may be split between
            // two blocks.
            int s2 = 0;
            int s1 = 1;
            int x = 0;
            int y = 0;
            boolean firstPixel = true;

            while (written < rawDataSize) {
                int blockStart = written;
                int blockSize;

                // Stored block header byte: 1 marks the final block, 0 says another follows, and
                // the type bits 00 mean uncompressed. 70000 raw bytes give a block of 65535 marked
                // 0, then 4465 marked 1.
                if (rawDataSize - blockStart > 65535) {
                    blockSize = 65535;
                    pngData[idx] = 0;
                } else {
                    blockSize = rawDataSize - blockStart;
                    pngData[idx] = 1;
                }

                idx++;
                // LEN then NLEN, its one's complement; complementing after the byte swap yields
                // the same bytes as swapping the complement.
                int complement = swapBytes16(blockSize);
                BigEndianBytes.putShort(pngData, idx, complement);
                idx += 2;
                BigEndianBytes.putShort(pngData, idx, ~complement);
                idx += 2;

                do {
                    int value;

                    // Each row begins with filter type 0 (None), so the row bytes that follow are
                    // plain palette indices.
                    if (firstPixel) {
                        firstPixel = false;
                        value = 0;
                    } else {
                        // Output (x, y) is mapped back to a source pixel in the frameWidth-wide
                        // grid. With rotate90, frameWidth 3 and frameCount 2 the output is 2 wide
                        // and 3 tall, and output (0, 0) reads source column 2, row 0.
                        int srcX = x;
                        int srcY = y;

                        if (mirrorX) {
                            srcX = imgWidth - srcX - 1;
                        }

                        if (mirrorY) {
                            srcY = imgHeight - srcY - 1;
                        }

                        if (rotate270) {
                            srcY = imgWidth - 1 - srcX;
                            srcX = y;
                        }

                        if (rotate180) {
                            srcY = imgHeight - 1 - srcY;
                            srcX = imgWidth - 1 - srcX;
                        }

                        if (rotate90) {
                            srcX = imgHeight - 1 - srcY;
                            srcY = x;
                        }

                        int colorIndex = BigEndianBytes.getUnsignedByte(bin.pixels, srcY * bin.frameWidth + srcX);

                        if (usePaletteTransparency) {
                            // Indices 0 and transparentColor trade places to match the swapped
                            // palette entries: with transparentColor 5, a pixel 5 is written as 0
                            // and a pixel 0 as 5, while other indices are kept.
                            if (colorIndex == bin.transparentColor) {
                                colorIndex = 0;
                            } else if (colorIndex == 0) {
                                colorIndex = bin.transparentColor;
                            }
                        }

                        value = (byte) colorIndex;
                        x++;

                        // After imgWidth pixels the next byte written is the next row's filter
                        // byte.
                        if (x == imgWidth) {
                            x = 0;
                            firstPixel = true;
                            y++;
                        }
                    }

                    pngData[idx] = (byte) value;
                    idx++;
                    written++;

                    // Undoes the sign from the byte cast so the checksum adds values 0 to 255.
                    if (value < 0) {
                        value += 256;
                    }

                    s1 += value;
                    s1 %= 65521;
                    s2 += s1;
                    s2 %= 65521;
                } while (written < blockStart + blockSize);
            }

            // Adler-32 trailer, s2 in the high 16 bits and s1 in the low 16.
            BigEndianBytes.putInt(pngData, idx, (s2 << 16) + s1);
            idx += 4;
            crc = Crc32.checksum(pngData, crcStartIdx, crcLength);
            BigEndianBytes.putInt(pngData, idx, crc);
            idx += 4;
            // IEND
            BigEndianBytes.putInt(pngData, idx, 0);
            idx += 4;
            BigEndianBytes.putInt(pngData, idx, 1229278788);
            idx += 4;
            // IEND carries no data, so its CRC is the same constant for every image.
            BigEndianBytes.putInt(pngData, idx, -1371381630);
            // A null palette or any other exception while building or decoding is logged and
            // leaves result null.
            result = Image.createImage(pngData, 0, pngData.length);
        } catch (Exception err) {
            Logger.log("--- BinImageLoader::createImage " + err);
        }

        return result;
    }

    private static byte[] readPalette(DataInputStream stream) {
        byte[] result = null;

        try {
            // The count byte stores entries minus one: 0 means 1 entry (3 bytes) and 255 means 256
            // entries (768 bytes). A short stream makes readFully throw, and the method returns
            // null.
            int size = (stream.readUnsignedByte() + 1) * 3;
            result = new byte[size];
            stream.readFully(result);
        } catch (Exception err) {
            result = null;
            Logger.log("BinImageLoader::readPalette - " + err);
        }

        return result;
    }

    public static final byte[] loadPalette(String filename, int paletteIndex) {
        byte[] result = null;
        DataInputStream stream = null;

        try {
            stream = new DataInputStream(filename.getClass().getResourceAsStream(filename));
            // Layout shared by every loader: version byte 2, an unsigned 16-bit entry count, then
            // one 4-byte value per entry that the loaders use as that entry's byte length.
            int version = stream.readUnsignedByte();

            if (version != 2) {
                throw new Exception("BinImageLoader::loadImage - Bin file format corrupt or unsupoerted version!");
            }

            byte[] buf = new byte[4];
            int i = 0;
            stream.readFully(buf, 0, 2);
            int fileCount = BigEndianBytes.getUnsignedShort(buf, 0);

            // paletteIndex must name an existing entry, 0 to fileCount - 1.
            if (paletteIndex < 0 || paletteIndex > fileCount - 1) {
                throw new Exception("palette index out of bounds");
            }

            int offset = 0;

            // Sums the lengths of the entries before the wanted one.
            for (i = 0; i < paletteIndex; i++) {
                stream.readFully(buf, 0, 4);
                offset += BigEndianBytes.getInt(buf, 0);
            }

            // The wanted entry's own length is read only to move past it.
            stream.readFully(buf, 0, 4);
            // Shift binds weaker than subtraction, so this skips the remaining (fileCount - 1 -
            // paletteIndex) 4-byte table values, then the earlier entries. With 4 entries, index 1
            // and lengths 10 and 20 it reads 10, reads 20, then skips 10 + 8 bytes, landing at
            // entry 1.
            stream.skipBytes(offset + (fileCount - 1 - paletteIndex << 2));
            result = readPalette(stream);
            stream.close();
        } catch (Exception err) {
            result = null;
            Logger.log("Error loading palette " + paletteIndex + " from " + filename + " - " + err);
            // Closing is tried even if the stream never opened; any exception from it is ignored.
            try { stream.close(); } catch (Exception e) { }
        }

        return result;
    }

    public static final ImageFrame[] loadImages(String filename, int[] paletteRefs, int[] imageRefs, int[] xFormFlags) {
        Logger.log("::Loading from " + filename + "...");
        ImageFrame[] result = null;
        DataInputStream stream = null;

        try {
            // Each distinct non-negative palette index is loaded once, each in its own pass over
            // the file. Hashtable rejects null values, so a palette that fails to load makes put
            // throw and the whole call return null.
            Hashtable palettes = new Hashtable();

            for (int i1 = 0; i1 < paletteRefs.length; i1++) {
                if (paletteRefs[i1] >= 0) {
                    Integer pKey = new Integer(paletteRefs[i1]);

                    if (palettes.get(pKey) == null) {
                        byte[] palData = loadPalette(filename, paletteRefs[i1]);
                        palettes.put(pKey, palData);
                    }
                }
            }

            stream = new DataInputStream(filename.getClass().getResourceAsStream(filename));
            int version = stream.readUnsignedByte();

            if (version != 2) {
                throw new Exception("BinImageLoader::createAllImages - Bin file format corrupt or unsupoerted version!");
            }

            int i = 0;
            byte[] buf = new byte[4];
            stream.readFully(buf, 0, 2);
            int fileCount = BigEndianBytes.getUnsignedShort(buf, 0);

            // At least two entries are required.
            if (fileCount < 2) {
                throw new Exception("BinImageLoader::createAllImages - fileCount < " + fileCount);
            }

            int[] offsets = new int[fileCount];

            for (i = 0; i < fileCount; i++) {
                stream.readFully(buf, 0, 4);
                offsets[i] = BigEndianBytes.getInt(buf, 0);
            }

            result = new ImageFrame[imageRefs.length];
            // Marks the entries some slot uses; an index of fileCount or more throws and fails the
            // whole call.
            boolean[] refRequired = new boolean[fileCount];

            for (i = 0; i < fileCount; i++) {
                refRequired[i] = false;
            }

            for (i = 0; i < imageRefs.length; i++) {
                if (imageRefs[i] >= 0) {
                    refRequired[imageRefs[i]] = true;
                }
            }

            // Entries are visited in file order so the one stream only moves forward: used entries
            // are read, the rest skipped by their length.
            for (i = 0; i < fileCount; i++) {
                if (refRequired[i]) {
                    BinImage img = BinImage.read(stream, offsets[i]);

                    // One decoded BinImage serves every slot naming it, each with its own palette
                    // and flags; slot i2 reads paletteRefs[i2] and xFormFlags[i2], so those arrays
                    // must be at least as long as imageRefs.
                    for (int i2 = 0; i2 < imageRefs.length; i2++) {
                        if (imageRefs[i2] == i) {
                            short offX = 0;
                            short offY = 0;
                            short fW = 0;
                            short fH = 0;
                            Image image;

                            // A slot whose palette was not loaded passes null here, so createImage
                            // returns null and the frame has no image.
                            if (xFormFlags != null) {
                                image = createImage((byte[]) palettes.get(new Integer(paletteRefs[i2])), img, xFormFlags[i2]);
                                offX = originX(img, xFormFlags[i2]);
                                offY = originY(img, xFormFlags[i2]);
                                fW = spanX(img, xFormFlags[i2]);
                                fH = spanY(img, xFormFlags[i2]);
                            } else {
                                image = createImage((byte[]) palettes.get(new Integer(paletteRefs[i2])), img, 0);
                                offX = img.offsetX;
                                offY = img.offsetY;
                                fW = img.rowWidth;
                                fH = img.rowCount;
                            }

                            result[i2] = new ImageFrame(image, offX, offY, fW, fH);
                        }
                    }
                } else {
                    stream.skipBytes(offsets[i]);
                }
            }

            stream.close();
        } catch (Exception err) {
            result = null;
            Logger.log("BinImageLoader::createMultipalImages - loading images from " + filename + " - " + err);
            try { stream.close(); } catch (Exception e) { }
        }

        return result;
    }

    /**
     * The arrays are parallel: slot j takes image imageRefs[j], palette paletteRefs[j] and flags
     * xFormFlagRefs[j] from file binFileNames[j]; a null name leaves the slot null.
     */
    public static final ImageFrame[] loadMultiBinImages(int[] imageRefs, int[] xFormFlagRefs, int[] paletteRefs, String[] binFileNames) {
        ImageFrame[] result = new ImageFrame[imageRefs.length];

        try {
            Vector loadedNames = new Vector();

            for (int i = 0; i < binFileNames.length; i++) {
                if (binFileNames[i] != null) {
                    boolean contains = false;

                    for (int j = 0; j < loadedNames.size(); j++) {
                        // Names are compared with ==, so only the same String object counts as
                        // already loaded; an equal but distinct string loads the file again.
                        if (binFileNames[i] == loadedNames.elementAt(j)) {
                            contains = true;
                        }
                    }

                    if (contains == false) {
                        Logger.log("BinImageLoader::createMultibinMultipalImages - found new Bin name = " + binFileNames[i]);
                        loadedNames.addElement(binFileNames[i]);
                        int[] tImgRefs = new int[imageRefs.length];
                        int[] tPaletteRefs = new int[paletteRefs.length];
                        int[] tFlagRefs = new int[xFormFlagRefs.length];
                        int count = 0;

                        // Slots of other files get -1 in all three arrays, which loadImages skips
                        // for both palettes and images.
                        for (int j = 0; j < binFileNames.length; j++) {
                            if (binFileNames[i] == binFileNames[j]) {
                                tImgRefs[j] = imageRefs[j];
                                tPaletteRefs[j] = paletteRefs[j];
                                tFlagRefs[j] = xFormFlagRefs[j];
                                count++;
                            } else {
                                tImgRefs[j] = -1;
                                tPaletteRefs[j] = -1;
                                tFlagRefs[j] = -1;
                            }
                        }

                        Logger.log("count - " + count);
                        ImageFrame[] loadedImages = loadImages(binFileNames[i], tPaletteRefs, tImgRefs, tFlagRefs);

                        // A file that fails leaves its own slots null without discarding slots
                        // already filled from other files.
                        for (int j = 0; loadedImages != null && j < loadedImages.length; j++) {
                            if (loadedImages[j] != null) {
                                result[j] = loadedImages[j];
                            }
                        }
                    }
                }
            }
        } catch (Exception err) {
            result = null;
            Logger.log("BinImageLoader::createMultibinMultipalImages " + err);
        }

        return result;
    }

    public static final BinFont loadFont(String filename) {
        BinFont result = null;
        DataInputStream stream = null;

        try {
            stream = new DataInputStream(filename.getClass().getResourceAsStream(filename));
            int version = stream.readUnsignedByte();

            if (version != 2) {
                throw new Exception("BinImageLoader::loadFont - Bin file format corrupt or unsupoerted version!");
            }

            int i = 0;
            byte[] buf = new byte[4];
            stream.readFully(buf, 0, 2);
            int fileCount = BigEndianBytes.getUnsignedShort(buf, 0);

            // Two entries besides the glyphs are needed, so at least one glyph.
            if (fileCount < 3) {
                throw new Exception("BinImageLoader::loadFont - fileCount < " + fileCount);
            }

            int[] offsets = new int[fileCount];

            for (i = 0; i < fileCount; i++) {
                stream.readFully(buf, 0, 4);
                offsets[i] = BigEndianBytes.getInt(buf, 0);
            }

            String alphabet = stream.readUTF();
            Logger.log("FONT: " + filename + ", ALPHABET: " + alphabet);

            // Needs one glyph per alphabet character; otherwise closes the stream and returns null.
            if (alphabet.length() != fileCount - 2) {
                Logger.log("Alphabet length do not match image count " + (fileCount - 2));
                stream.close();
                return null;
            }

            // The palette is read right after the alphabet; glyph i uses table value i + 2, so the
            // first two table values go unused here.
            byte[] palData = readPalette(stream);
            ImageFrame[] glyphs = new ImageFrame[fileCount - 2];
            BinImage curImg = null;
            Image image;
            short offX = 0;
            short offY = 0;
            short fW = 0;
            short fH = 0;

            // Glyphs are decoded without transform, one per alphabet character, so the array runs
            // parallel to the alphabet.
            for (i = 0; i < fileCount - 2; i++) {
                curImg = BinImage.read(stream, offsets[i + 2]);
                image = createImage(palData, curImg, 0);
                offX = curImg.offsetX;
                offY = curImg.offsetY;
                fW = curImg.rowWidth;
                fH = curImg.rowCount;
                glyphs[i] = new ImageFrame(image, offX, offY, fW, fH);
            }

            result = new BinFont(alphabet, glyphs);
            stream.close();
        } catch (Exception err) {
            result = null;
            Logger.log("BinImageLoader::loadFont - loading font from " + filename + " - " + err);
            try { stream.close(); } catch (Exception e) { }
        }

        return result;
    }
}
