package unnamed;

/**
 * A single line of text as a menu item.
 */
public final class TextItem extends LabelItem {
    public TextItem(String text, FontConfig config, int colour) {
        // Same sizing as LabelItem: the text's width, one line high.
        super(new String[] { text }, config, colour);
    }
}
