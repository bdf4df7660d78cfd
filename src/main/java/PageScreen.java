/*
 * One page of a record browser. pages holds IndexedRef entries that point at a DataFile row, and
 * index selects the entry shown. setViewSize fills the page with each visible field's label and
 * value. getNavigationFlags adds bits that say whether a previous or next page exists. handleInput
 * answers codes 3 and 4 by replacing itself in the PageView with a new PageScreen on the
 * neighbouring index, sharing the same vector.
 */
import java.util.Vector;

/**
 * Page screen.
 */

public final class PageScreen extends BlockPage
{
	private Vector pages;
	private int index;

	public PageScreen(AppContext app, Vector pages, int index)
	{
		super(app);

		this.pages = pages;
		this.index = index;
	}

	public final void setViewSize(int width, int height)
	{
		super.setViewSize(width, height);

		IndexedRef where = (IndexedRef) this.pages.get(index);
		DataFile spreadsheet = where.row;
		int rowIndex = where.index;

		for(int fi = 0; fi < spreadsheet.getFieldCount(); fi++)
		{
			if(spreadsheet.isHidden(fi))
				continue;

			String fieldLabel = spreadsheet.getFieldLabel(fi);
			String fieldValue = spreadsheet.getValue(rowIndex, fi)
				.getLabel();

			// Empty values are dropped unless the field is marked show-null. A field with an empty
			// label shows only its value.
			if(!spreadsheet.isShowNull(fi) && fieldValue.length() == 0)
				continue;

			if(fieldLabel.length() != 0)
				addText(fieldLabel, Theme.navyColor);

			// Field type 2 holds an image
			if(spreadsheet.getFieldType(fi) == 2)
				addImage(fieldValue);
			else
				addText(fieldValue, Theme.iconBlack);
		}
	}

	public final int getNavigationFlags()
	{
		int out = super.getNavigationFlags();

		// Bit 8 means a previous page exists and 0x10 a next page; these are the bits
		// EmulatorDialog tests for its prev and next buttons. With 3 pages, index 0 gets only 0x10
		// and index 2 gets only 8.
		if(this.index > 0)
			out |= 8;

		if(this.index + 1 < this.pages.size())
			out |= 0x10;

		return out;
	}

	public final String getTitle()
	{
		IndexedRef where = (IndexedRef) this.pages.get(index);
		DataFile spreadsheet = where.row;
		int rowIndex = where.index;

		int titleField = spreadsheet.getTitleFieldIndex();
		if(titleField < 0)
			return "";

		return spreadsheet.getValue(rowIndex, titleField).getLabel();
	}

	public final void handleInput(IntHolder symbol, PageView view)
	{
		super.handleInput(symbol, view);

		switch(symbol.value)
		{
		// There is no bounds check here; an index outside the vector fails later in pages.get.
		// This relies on 3 and 4 arriving only when the matching bit is set, as EmulatorDialog
		// checks.
		case 3:
			view.setPage(new PageScreen(this.app, this.pages,
				this.index - 1));
			break;
		case 4:
			view.setPage(new PageScreen(this.app, this.pages,
				this.index + 1));
			break;
		}
	}
}
