package unnamed;

import java.io.DataInputStream;

/**
 * Бинарное изображение — загрузка и парсинг
 * бинарных данных изображения из потока.
 */
public final class BinImage
{
    /** Ширина фрейма */
    public short frameWidth;
    /** Цвет прозрачности (-1 по умолчанию) */
    public short transparentColor;
    /** Смещение отрисовки фрейма X */
    public short offsetX;
    /** Смещение отрисовки фрейма Y */
    public short offsetY;
    /** Ширина ряда (по умолчанию равна ширине фрейма) */
    public short rowWidth;
    /** Количество рядов (по умолчанию равно количеству фреймов) */
    public short rowCount;
    /** Данные пикселей */
    public byte[] pixels;
    /** Количество фреймов */
    public short frameCount;

    public BinImage()
    {
        pixels = null;
        frameCount = 0;
        frameWidth = 0;
        transparentColor = -1;
        offsetY = 0;
        offsetX = 0;
        rowCount = 0;
        rowWidth = 0;
    }

    /**
     * Чтение бинарного изображения из потока.
     * @param stream входной поток
     * @param totalLength общая длина блока
     * @return готовое BinImage или null при ошибке
     */
    public final static BinImage read(DataInputStream stream, int totalLength)
    {
        BinImage image = null;
        try
        {
            image = new BinImage();
            byte[] buffer = new byte[2];
            // The first two bytes hold frameWidth, big endian.
            stream.readFully(buffer, 0, 2);
            image.frameWidth = (short)BigEndianBytes.readShort(buffer, 0);

            byte tagCount;
            // The tag block is tagCount bytes long, each tag id followed by its arguments. A tag
            // id that is not handled is skipped one byte at a time.
            if ((tagCount = stream.readByte()) > 0)
            {
                byte[] tags = new byte[tagCount];
                stream.readFully(tags);
                int pos = 0;

                while (pos < tagCount)
                {
                    switch(tags[pos++])
                    {
                        case 0:
                            // Tag 0 takes 1 byte, tags 1 and 3 take 4 bytes; tags must not run
                            // past tagCount.
                            image.transparentColor = (short)BigEndianBytes.readByte(tags, pos);
                            pos++;
                            break;

                        case 1:
                            image.offsetX = (short)BigEndianBytes.readShort(tags, pos);
                            pos += 2;
                            image.offsetY = (short)BigEndianBytes.readShort(tags, pos);
                            pos += 2;
                            break;

                        case 3:
                            image.rowWidth = (short)BigEndianBytes.readShort(tags, pos);
                            pos += 2;
                            image.rowCount = (short)BigEndianBytes.readShort(tags, pos);
                            pos += 2;
                            break;
                    }
                }
            }

            if (totalLength > 0)
            {
                // Pixel bytes are whatever is left after the 2-byte width, 1-byte tag count and
                // the tag bytes. Example: length 53, 10 tag bytes, width 8 gives (53-2-1-10)/8 = 5
                // frames.
                image.frameCount = 
                    (short)((totalLength - 2 - 1 - tagCount) / image.frameWidth);
                // A frameWidth of 0 throws ArithmeticException above, and the method returns null.
                image.pixels = new byte[image.frameCount * image.frameWidth];
                stream.readFully(image.pixels);

                if (image.rowWidth == 0)
                    image.rowWidth = image.frameWidth;
                if (image.rowCount == 0)
                    image.rowCount = image.frameCount;
            }
            else
                throw new Exception("BinImage::read - length error!");
        }
        catch(Exception ex)
        {
            // On any failure null is returned and the stream is left at an unknown position.
            image = null;
            Logger.log(
                new StringBuffer().append("BinImage::read - ").append(ex).toString()
            );
        }
        return image;
    }
}
