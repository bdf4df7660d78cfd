/*
 * Shows the screen definition held by a tree node as a page, reading its image and title from the
 * definition's attributes.
 */
import javax.swing.tree.DefaultMutableTreeNode;

public final class PicturePageView extends BlockPage {

    private DefaultMutableTreeNode node;

    public PicturePageView(AppContext context, DefaultMutableTreeNode node) {

	super(context);
	this.node = node;
    }

    public final void setViewSize(int width, int height) {

	super.setViewSize(width, height);

	// The node's user object must be a ScreenDefinition, or this cast fails.
	ScreenDefinition screen = (ScreenDefinition) node.getUserObject();
	addImage(screen.getAttribute("img"));
    }

    public final String getTitle() {

	ScreenDefinition screen = (ScreenDefinition) node.getUserObject();
	return screen.getAttribute("title");
    }
}
