/*
 * Base for pages shown in PageView. It keeps the view size PageView assigns, a vertical scroll
 * offset and a content height, and gives no-op defaults for painting, title, input and disposal
 * that subclasses replace.
 */
import java.awt.Graphics;

// Base class for pages shown in a PageView. Includes support for scrolling and
// handling input events.

public class Page {
	public int viewWidth;
	public int viewHeight;
	public int scrollOffset;
	/**
	 * PageView reads this field directly to size its scroll bar; getNavigationFlags does not
	 * report it.
	 */
	public int contentHeight = 0;

	// Initialize a page.

	public Page() {
		scrollOffset = 0;
	}

	// Configure the page's view area.

	public void setViewSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	// Scroll the page, if necessary, so that the given range is visible.

	public final void ensureVisible(int contentTop, int contentHeight) {
		int contentBottom = contentTop + contentHeight;

		if (contentTop < scrollOffset) {
			scrollOffset = contentTop;

		} else if (contentBottom > scrollOffset + viewHeight) {
			scrollOffset = contentBottom - viewHeight;
		}
	}

	// Get the page's navigation flags: 1 up, 2 down, 4 select, 8 previous page, 0x10 next page.

	public int getNavigationFlags() { return 0; }

	// Get a title string for the page.

	public String getTitle() { return ""; }

	// Paint the page content. Subclasses will implement this method to draw the
	// content on the page.

	public void paintContent(Graphics graphics) {}

	// Methods for handling input events.

	public void handleInput(IntHolder command, PageView view) {}

	public void dispose() {}
}
