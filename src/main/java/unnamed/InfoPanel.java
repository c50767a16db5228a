package unnamed;

/**
 * A help text read line by line, and the action with its parameter run when the reader goes on.
 */
public final class InfoPanel {
    public int targetMenu;
    public int targetParam;
    private String[] lines;
    private int current;

    public InfoPanel(int textId, int targetMenu, int targetParam) {
        this.targetMenu = targetMenu;
        this.targetParam = targetParam;
        // The text is split once here; an id outside StringTable.strings throws.
        lines = TextWrapper.splitLines(StringTable.strings[textId]);
    }

    public final String getText() {
        return lines[0];
    }

    /** Lines remain after the one shown last. */
    public final boolean isReady() {
        return current + 1 < lines.length;
    }

    /**
     * Call only while isReady holds, or the pre-increment runs past the last line.
     */
    public final String readNext() {
        return lines[++current];
    }

    /** Lines remain after the one just read. */
    public final boolean hasNext() {
        return isReady();
    }
}
