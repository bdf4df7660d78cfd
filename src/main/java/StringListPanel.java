/*
 * Draws a vertical list of strings, one caption-font line each, with the selected item
 * highlighted, and moves the selection on commands passed in by a PageView.
 */
import java.awt.Graphics;
import java.util.Vector;

public class StringListPanel extends Page {

    public AppContext context;
    private Vector items;
    public int selectedIndex;
    private int lineHeight;

    /**
     * lineHeight comes from the caption font, the same font paintContent draws with, so item
     * positions match the lines actually drawn.
     */
    public StringListPanel(AppContext context) {

	this.context = context;
	items = new Vector();
	selectedIndex = 0;
	lineHeight = context.window.getFontMetrics(Theme.captionFont)
					       .getHeight();
    }

    public final void addItem(String item) {

	items.add(item);
	contentHeight += lineHeight;
    }

    private void drawItem(Graphics g, int num) {

	int y = num * lineHeight;

	if (num == selectedIndex) {
	    g.setColor(Theme.captionBlack);
	    g.fillRect(0, y, viewWidth, lineHeight);
	    g.setColor(Theme.selectionWhite);
	}
	else {
	    g.setColor(Theme.shadowBlack);
	}

	g.drawString((String) items.get(num), 2, y + g.getFontMetrics()
		     .getAscent());
    }

    public void openSelected(PageView pageView) {
    }

    /**
     * Returns the navigation bits: 4 when the selection is a valid item, 1 when it can
     * move up, and 2 when it can move down. For example, 3 items with index 0 selected gives 4 | 2
     * = 6.
     */
    public final int getNavigationFlags() {

	int max = 0;

	if (selectedIndex < items.size()) {
	    max |= 4;
	}

	if (selectedIndex > 0) {
	    max |= 1;
	}

	if (selectedIndex + 1 < items.size()) {
	    max |= 2;
	}

	return max;
    }

    public final void paintContent(Graphics g) {

	g.setFont(Theme.captionFont);

	for (int num = 0; num < items.size(); ++num) {
	    drawItem(g, num);
	}
    }

    public final void handleInput(IntHolder cmd, PageView pageView) {

	// Codes 0 and 1 move the selection by one and scroll its line into view. Code 5 calls the
	// openSelected hook, which does nothing here.
	switch (cmd.value) {
	case 0:
	    --selectedIndex;
	    ensureVisible(selectedIndex * lineHeight, lineHeight);
	    pageView.refresh();
	    return;
	case 1:
	    ++selectedIndex;
	    ensureVisible(selectedIndex * lineHeight, lineHeight);
	    pageView.refresh();
	    return;
	case 5:
	    openSelected(pageView);
	    return;
	}
    }
}
