/*
 * Previews a text screen. It fills the inherited BlockPage with the screen's text once the view
 * size is set, and reads the page title from the same node's definition.
 */
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Page previewing a text screen.
 */

public final class TextPageView extends BlockPage
{
	// tree node holding the text screen definition
	private DefaultMutableTreeNode node;

	/**
	 * Create page.
	 */

	public TextPageView(AppContext app, DefaultMutableTreeNode node)
	{
		super(app);
		this.node   = node;
	}

	/**
	 * Set the view content area size and represent it's content.
	 * @param width current width in pixels
	 * @param height current height in pixels
	 */
	public final void setViewSize(int width, int height)
	{
		super.setViewSize(width, height);
		// Text is added here rather than in the constructor because wrapping measures against
		// viewWidth, which the super call sets.
		addText(((ScreenDefinition)node.getUserObject()).getAttribute("text"), Theme.iconBlack);
	}

	/**
	 * Get title text.
	 */
	public final String getTitle()
	{
		return ((ScreenDefinition)node.getUserObject()).getAttribute("title");
	}
}
