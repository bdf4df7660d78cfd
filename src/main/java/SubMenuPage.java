/*
 * List page for one menu node in a tree of ScreenDefinitions. setViewSize adds each child's title
 * as a list item and records the children in the same order, so the inherited selectedIndex picks
 * the matching node in openSelected. openSelected builds a page according to that child's kind and
 * pushes it onto the PageView. setViewSize must run before openSelected, because it creates
 * childNodes.
 */
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Displays a sub menu.
 */

public final class SubMenuPage extends StringListPanel
{
	private ViewLoader loader;
	private DefaultMutableTreeNode node;
	private DefaultMutableTreeNode[] childNodes;

	public SubMenuPage(AppContext app, ViewLoader loader,
		DefaultMutableTreeNode node)
	{
		super(app);
		this.loader = loader;
		this.node = node;
	}

	public final void setViewSize(int width, int height)
	{
		super.setViewSize(width, height);

		int children = this.node.getChildCount();
		// Rebuilt on every call; its entries match the items added below one for one.
		this.childNodes = new DefaultMutableTreeNode[children];

		for(int i = 0; i < children; i++)
		{
			DefaultMutableTreeNode item;

			item = (DefaultMutableTreeNode) this.node.getChildAt(i);
			this.childNodes[i] = item;

			ScreenDefinition def;

			def = (ScreenDefinition) item.getUserObject();
			addItem(def.getAttribute("title"));
		}
	}

	public final void openSelected(PageView view)
	{
		DefaultMutableTreeNode item;

		item = this.childNodes[this.selectedIndex];
		ScreenDefinition def = (ScreenDefinition) item.getUserObject();
		Page page = null;

		if(def.kind == "submenu")
			page = new SubMenuPage(this.context, this.loader, item);
		if(def.kind == "text-screen")
			page = new TextPageView(this.context, item);
		if(def.kind == "picture-screen")
			page = new PicturePageView(this.context, item);
		if(def.kind == "view")
			page = PagedResultNode.fromTreeNode(this.context,
				this.loader, item, 0);
		if(def.kind == "search-screen")
			page = new DemoOverlay(this.context, item);
			
		// A kind that matches none of the cases above pushes nothing.
		if(page != null)
			view.pushPage(page);
	}

	public final String getTitle()
	{
		return ((ScreenDefinition) this.node.getUserObject())
			.getAttribute("title");
	}
}
