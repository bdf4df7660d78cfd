/*
 * Picks tree icons by the kind of screen a node defines and leaves drawing to
 * DefaultTreeCellRenderer. Menus set the open, closed and leaf icons; other kinds set only the
 * leaf icon.
 */
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A tree cell renderer with icons for the kinds of screens
 */
public final class MenuTreeRenderer extends DefaultTreeCellRenderer
{
	/**
	 * Icons for the different kinds of screens
	 */
	private static final Icon textIcon = ResourceLoader.loadIcon("icon-text");
	/**
	 * The icons are loaded once when the class is loaded and shared by all renderers.
	 */
	private static final Icon imageIcon = ResourceLoader.loadIcon("icon-image");
	private static final Icon viewIcon = ResourceLoader.loadIcon("icon-view");
	private static final Icon menuIcon = ResourceLoader.loadIcon("icon-menu");
	private static final Icon menuOpenIcon = ResourceLoader.loadIcon("icon-menu-open");
	private static final Icon searchIcon = ResourceLoader.loadIcon("icon-search");

	/**
	 * Ordnet für einen gegebenen Treeknoten je nach Art der Seite die Icons
	 * zu und überlässt das Zeichnen dann der Basisklasse
	 */
	public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		// Je nach Art der Seite ein Symbol verwenden
		ScreenDefinition userObject = (ScreenDefinition) ((DefaultMutableTreeNode) value).getUserObject();
		String kind = userObject.kind;
		// kind is compared by identity, so it must hold these same string literals; an equal
		// string built elsewhere matches no branch.
		if (kind == "submenu" || kind == "main-menu")
		{
			// The icon fields belong to the renderer, which is reused for every cell, so they are
			// set on each call before the base class reads them.
			openIcon = menuOpenIcon;
			closedIcon = menuIcon;
			leafIcon = menuIcon;
		}
		else if (kind == "text-screen") leafIcon = textIcon;
		else if (kind == "picture-screen") leafIcon = imageIcon;
		else if (kind == "view") leafIcon = viewIcon;
		else if (kind == "search-screen") leafIcon = searchIcon;
		return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
	}
}
