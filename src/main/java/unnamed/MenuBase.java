/*
 * Subclasses start a list with layoutItems, fill it through addItem, and then call refreshItems,
 * which totals the item heights and clamps the scroll. Choosing an item or a soft key goes through
 * handleAction. That method only stores the action and sets state 1, so a later update can run it.
 * Selection and scroll offset are kept per menu id in arrays, so each menu has its own.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The list screen the menus run on: items with their actions, the selection and scroll of each
 * menu, two soft keys, and a pending action run on the next update.
 */
public abstract class MenuBase extends GameScreen {
    public int menuId;
    /** 0 list, 1 text */
    public int menuKind;
    /** 0 idle, 1 run the pending action, 2 wait until finished */
    public int state;
    public boolean finished = true;
    public int pendingAction;
    public int pendingParam;
    public int[] selectedIndex;
    public int[] scrollOffsets;
    public Vector items = new Vector();
    /** {action, param} of each item */
    public Vector targets = new Vector();
    public String[] hints = { "", "" };
    private int[][] softKeys = new int[2][2];
    public GameCanvas keys;
    public int repeatTimer;
    public int marginX;
    public int top;
    public int padding;
    public int spacing;
    public int contentWidth;
    public int listWidth;
    public int listRight;
    public int centerX;
    public int viewHeight;
    public int contentHeight;
    public int scrollTop;
    public int scrollLength;
    public int scrollPos;
    public int viewSize;
    public int defaultAnchor;

    /**
     * menuCount bounds every menu id used with selectedIndex and scrollOffsets.
     */
    public MenuBase(GameCanvas canvas, int menuCount) {
        super(canvas);
        keys = canvas;
        selectedIndex = new int[menuCount];
        scrollOffsets = new int[menuCount];
    }

    public final void addItem(Actor2 item) {
        addItem(item, -1, -1);
    }

    public final void addItem(Actor2 item, int action) {
        addItem(item, action, -1);
    }

    public final void addItem(Actor2 item, int action, int param) {
        items.addElement(item);
        // items and targets stay parallel: the item at position i has its {action, param} at
        // position i.
        targets.addElement(new int[] { action, param });
    }

    public final void setSoftKey(int index, String label, int action, int param) {
        hints[index] = label;
        softKeys[index][0] = action;
        softKeys[index][1] = param;
    }

    /** Starts a new list: no items, no soft keys, the list between the margins. */
    public final void layoutItems() {
        items.removeAllElements();
        targets.removeAllElements();
        setSoftKey(0, "", -1, -1);
        setSoftKey(1, "", -1, -1);
        // listRight and marginX must already hold the list's edges; for example 10 and 230 give a
        // width of 220 and a centre of 120.
        listWidth = listRight - marginX;
        centerX = marginX + listWidth / 2;
    }

    public final void refreshItems() {
        contentHeight = 0;
        for (int i = 0; i < items.size(); i++) {
            contentHeight += ((Actor2) items.elementAt(i)).height;
        }
        // Keeps the offset within 0 to contentHeight - viewHeight, so content 300 in a view of 200
        // allows 0 to 100; when the content fits, that bound is negative and max pins the offset
        // to 0.
        scrollOffsets[menuId] = Math.max(0, Math.min(scrollOffsets[menuId], contentHeight - viewHeight));
        updateScroll();
    }

    /** The scroll position and the visible part in scroll-track units. */
    public final void updateScroll() {
        if (contentHeight > viewHeight) {
            // Converts pixels to track units with integer division: offset 50, track 100 and
            // content 400 give scrollPos 12, and a view of 200 gives viewSize 50.
            scrollPos = scrollOffsets[menuId] * scrollLength / contentHeight;
            viewSize = viewHeight * scrollLength / contentHeight;
        } else {
            scrollPos = 0;
            viewSize = scrollLength;
        }
    }

    /** Scrolls just far enough that the item is in view. */
    public final void scrollTo(int index) {
        // The item's top is the sum of the heights above it; index must name an existing item.
        int itemTop = 0;
        for (int i = 0; i < index; i++) {
            itemTop += ((Actor2) items.elementAt(i)).height;
        }
        int bottom = itemTop + ((Actor2) items.elementAt(index)).height;
        // An item above the view is aligned to the view's top and one below it to the view's
        // bottom; an item already visible leaves the offset unchanged.
        if (itemTop < scrollOffsets[menuId]) {
            scrollOffsets[menuId] = itemTop;
        } else if (bottom > scrollOffsets[menuId] + viewHeight) {
            scrollOffsets[menuId] = bottom - viewHeight;
        }
        refreshItems();
    }

    public final void selectItem(int index) {
        selectedIndex[menuId] = index;
        scrollTo(index);
    }

    public final void enterState(int softKey) {
        handleAction(softKeys[softKey][0], softKeys[softKey][1]);
    }

    public void handleAction(int action, int param) {
        // Negative actions, such as the -1 of a blank soft key or of an item added without an
        // action, are ignored.
        if (action < 0) {
            return;
        }
        pendingAction = action;
        pendingParam = param;
        finished = true;
        state = 1;
    }

    public final void setMenu(int menuId) {
        setMenu(menuId, -1);
    }

    public abstract void setMenu(int menuId, int param);

    public abstract void executeAction(int action, int param);

    public abstract void updateInput(long deltaTime);

    public abstract void renderMenu(Graphics g);

    public final void update(long cycleTime) {
        updateInput(cycleTime);
    }

    public final void paint(Graphics g) {
        renderMenu(g);
    }

    public void onEnter() {
    }

    public void onExit() {
    }

    public void onReset() {
    }
}
