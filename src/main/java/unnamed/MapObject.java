package unnamed;

/**
 * Базовый класс объектов, хранящих ссылку на FontConfig
 * для расчёта размеров.
 */
public abstract class MapObject extends Actor2
{
    public FontConfig metrics;
    public int width2;
    
    public MapObject(final FontConfig config, final int width)
    {
        metrics = config;
        width2 = width;
        // The item's height is taken from the font at construction, so changing metrics later
        // does not update it.
        this.height = metrics.getHeight();
    }
}
