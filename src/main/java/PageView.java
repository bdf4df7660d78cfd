/*
 * Paints a framed page display: a bold title header, a gray scroll bar on the right, and a
 * clipped, scrolled content area drawn by the current Page. pushPage keeps the previous page on a
 * history stack, setPage disposes and replaces it, and popPage disposes it and restores the last
 * pushed page. reset disposes the current page and each page on the stack, then empties the
 * stack. Input goes to the current page along with this view, so a page can change pages.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.Iterator;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public final class PageView extends JPanel {
	public Page page;
	private Stack history;
	private int headerHeight;
	private int viewWidth;
	private int viewHeight;

	public PageView() {
		// Width is 220 minus 8 for the seven-pixel scroll bar plus one column; height is 230 minus
		// the header and a one-pixel divider. E.g. a 16-pixel header gives a 212 by 213 view.
		setPreferredSize(new Dimension(220, 230));
		setBackground(Theme.backgroundWhite);
		setBorder(BorderFactory.createLineBorder(Color.WHITE));

		page = null;

		history = new Stack();

		headerHeight = getFontMetrics(Theme.boldFont).getHeight();
		viewWidth = 220 - 8;
		viewHeight = 230 - headerHeight - 1;
	}

	// JComponent methods.

	public final void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);

		// If no page is displayed, exit.

		if (page == null) {
			return;
		}

		// Clip the graphics to the bounds of this component. Don't paint on the
		// area reserved for the border.

		Insets insets = getInsets();
		// graphics2 has its origin inside the border insets and is clipped to that area.
		Graphics graphics2 = graphics.create(insets.left, insets.top,
			getWidth() - insets.left - insets.right,
			getHeight() - insets.top - insets.bottom);

		// Draw the page header.

		graphics2.setColor(Theme.highlightBlue);
		graphics2.fillRect(0, 0, 220, headerHeight);

		graphics2.setColor(Theme.textBlack);
		graphics2.setFont(Theme.boldFont);
		graphics2.drawString(page.getTitle(), 2, graphics2.getFontMetrics().getAscent());

		// Draw the divider below the header.

		graphics2.setColor(Theme.borderBlack);
		graphics2.drawLine(0, headerHeight, 219, headerHeight);

		// Draw the vertical scroll bar. Its length is proportional to the ratio
		// of the view height to the content height. Its position is
		// proportional to the vertical scroll offset.

		graphics2.setColor(Theme.disabledGray);
		graphics2.fillRect(viewWidth + 1, headerHeight + 1, 7, viewHeight);

		// Clamping to at least viewHeight keeps the thumb within the track. E.g. viewHeight 213,
		// content 426 and scrollOffset 100 give thumbY 50 and thumbHeight 106.
		int contentHeight = page.contentHeight;
		if (contentHeight < viewHeight) {
			contentHeight = viewHeight;
		}

		int thumbY;
		int thumbHeight;

		thumbY = page.scrollOffset * viewHeight / contentHeight;
		thumbHeight = viewHeight * viewHeight / contentHeight;

		graphics2.setColor(Theme.lightGray);
		graphics2.fillRect(viewWidth + 1, headerHeight + 1 + thumbY, 7, thumbHeight);

		// Set up the graphics for rendering the content area.

		Graphics graphics3 = graphics2.create(0, headerHeight + 1, viewWidth, viewHeight);
		// Translating by -scrollOffset lets the page paint in content coordinates while
		// graphics3's clip shows only the visible slice.
		graphics3.translate(0, -page.scrollOffset);
		page.paintContent(graphics3);

		// Both derived contexts were created here, so they are disposed here.
		graphics3.dispose();
		graphics2.dispose();
	}

	// Pass input to the current page.

	public final void handleInput(IntHolder clickedWebObject) {
		if (page != null) {
			page.handleInput(clickedWebObject, this);
		}
	}

	// Dispose the current page and all pages in the history stack, and empty the stack.

	public final void reset() {
		if (page != null) {
			page.dispose();
		}
		page = null;

		Iterator i = history.iterator();
		while (i.hasNext()) {
			Page page = (Page)i.next();
			if (page != null) {
				page.dispose();
			}
		}
		history.clear();
	}

	// Display a new page and save this one in the history stack.

	public final void pushPage(Page newPage) {
		// The current page is pushed even when null, so popping back to it restores an empty view.
		history.push(page);
		page = newPage;
		// Each new page receives the view size so its own scrolling matches this view.
		page.setViewSize(viewWidth, viewHeight);
		repaint();
	}

	// This method is similar to pushPage, except that it does not save the
	// current page in the history stack.

	public final void setPage(Page newPage) {
		if (page != null) {
			page.dispose();
		}
		page = newPage;
		page.setViewSize(viewWidth, viewHeight);
		repaint();
	}

	// Display a page from the history stack.

	public final void popPage() {

		if (page != null) {
			page.dispose();
		}
		// Stack.pop throws EmptyStackException when no page was pushed.
		page = (Page)history.pop();
		repaint();
	}

	// Update the display.

	public final void refresh() {
		repaint();
	}
}
