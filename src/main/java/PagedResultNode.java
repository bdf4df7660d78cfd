/*
 * Shows a list of query results one page at a time. The constructor fixes the page by its offset
 * and takes the page size from the project. setViewSize fills the list with the labels of the
 * page's results, then appends a "prev" item when earlier results exist and a "next" item when
 * later ones do, recording their positions. openSelected maps the selected position back: prev and
 * next install a new node at the neighbouring offset over the same items, and any other position
 * opens the screen of that result.
 */
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A list of query results shown page by page. Besides the results of the
 * current page, there are one or two virtual items (prev and/or next) with
 * which the previous or next page of results is shown.
 */

public final class PagedResultNode extends StringListPanel
{
	/**
	 * The title of the view node
	 */
	private String title;

	/**
	 * A vector containing the items generated from the view query
	 */
	private Vector items;

	/**
	 * Name of the field whose value is displayed for each item
	 */
	private String field;

	/**
	 * Number of items in this page before the first item (0, count, 2*count,
	 * ..)
	 */
	private int offset;

	/**
	 * The number of results per page
	 */
	private int count;

	/**
	 * Contains the index for the item "prev" (if there is at least one page of
	 * results before the current), it is -1 otherwise. If the item "prev"
	 * appears but is not selected, selectedIndex will differ from prevIndex.
	 */
	private int prevIndex;

	/**
	 * Contains the index for the item "next" (if there is at least on more page
	 * of results), it is -1 otherwise. If the item "next" appears but is not
	 * selected, selectedIndex will differ from nextIndex.
	 */
	private int nextIndex;

	/**
	 * Constructs a page of results starting at the given offset
	 */
	public PagedResultNode(AppContext context, String title, Vector items, String field, int offset)
	{
		super(context);
		this.title = title;
		this.items = items;
		this.field = field;
		this.offset = offset;
		this.prevIndex = -1;
		this.nextIndex = -1;
		// The page size is read at construction, so each node built by openSelected reads it again
		// from the same project setting.
		this.count = context.project.pageSize;
	}

	/**
	 * Finds out the text to be displayed for an item: the label of the
	 * value of the displayed field in the referenced record, or an empty
	 * string if the file has no such field
	 */
	private String cellText(int index)
	{
		// Each item is an IndexedRef naming a data file and a record number, so results may come
		// from several files; the field is looked up by name in each item's own file.
		IndexedRef ref = (IndexedRef) items.get(index);
		DataFile file = ref.row;
		int number = ref.index;
		int fieldNumber = file.indexOfField(field);
		if (fieldNumber < 0) return "";
		return file.getValue(number, fieldNumber).getLabel();
	}

	/**
	 * Update the items visible to the user if the controller has changed the
	 * size of the visible area. If there are further results pages, virtual
	 * menu items with string PrevPage/NextPage are added too. The current page
	 * is identified by the embedded offset variable
	 */
	public final void setViewSize(int w, int h)
	{
		super.setViewSize(w, h);

		// Example with 25 items, page size 10 and offset 10: available is 15, capped to 10. Items
		// 10 to 19 fill positions 0 to 9, prev gets position 10 and next gets 11, because 20 is
		// less than 25. At offset 20 only five items and prev are shown, and nextIndex stays -1.
		int available = items.size() - offset;
		int pageSize = count;
		if (available > pageSize) available = pageSize;
		int index = 0;
		for (int i=0; i < available; ++i)
		{
			// Result items always occupy positions 0 to available-1, which openSelected relies on
			// when it adds selectedIndex to offset.
			addItem(cellText(offset + i));
			++index;
		}
		if (offset > 0)
		{
			prevIndex = index++;
			addItem(Messages.getString("emulator-prev-page"));
		}
		if (offset + pageSize < items.size())
		{
			nextIndex = index++;
			addItem(Messages.getString("emulator-next-page"));
		}
	}

	/**
	 * Redirect to the appropriate successor screen (the previous or next page
	 * of results, or the screen of the chosen result)
	 * @param view The paged view displaying the successor node
	 */
	public final void openSelected(PageView view)
	{
		// If the "previous" item is chosen, generate a screen showing
		// the previous page of rows. Otherwise, if the "next" item is chosen,
		// generate a screen showing the next page of rows.
		// Otherwise, push the screen of the chosen result.
		if (selectedIndex == prevIndex)
		{
			view.setPage(new PagedResultNode(context, title, items, field, offset - count));
		}
		else if (selectedIndex == nextIndex)
		{
			view.setPage(new PagedResultNode(context, title, items, field, offset + count));
		}
		else
		{
			// For a result item, position plus offset is its index in items, e.g. position 3 at
			// offset 10 opens item 13.
			view.pushPage(new PageScreen(context, items, offset + selectedIndex));
		}
	}

	/**
	 * Returns the fix text which the current view node displays in the caption
	 * of the current page
	 */
	public final String getTitle()
	{
		return title;
	}

	/**
	 * Creates a new node from the view definition of a tree node, using the
	 * view loader to get the results, and the offset for the initial
	 * page to be viewed
	 */
	public static PagedResultNode fromTreeNode(AppContext context, ViewLoader viewLoader, DefaultMutableTreeNode nodeObject, int offset)
	{
		// The title and the displayed field come from attributes of the node's ScreenDefinition;
		// the results come from the view loader for that definition.
		ScreenDefinition userObject = (ScreenDefinition) nodeObject.getUserObject();
		return new PagedResultNode(context,
			((ScreenDefinition) nodeObject.getUserObject()).getAttribute("title"),
			viewLoader.getResults(userObject),
			userObject.getAttribute("field"),
			offset);
	}
}
