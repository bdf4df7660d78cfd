/*
 * Shows the document's screen tree in a JTree and edits it through a toolbar, two popup menus,
 * keyboard shortcuts and double clicks. The constructor only stores references, so buildUi must
 * run before any other method, because it creates the tree, its model and the menus. Keyboard
 * commands and the add button arrive in actionPerformed as command strings, while handleCommand dispatches
 * the numeric ids registered with the action catalog. Both routes end in editNode, addChild,
 * deleteNode, moveUp or moveDown. These change the tree only through the DefaultTreeModel, so the
 * JTree is notified, and they mark the document dirty. setFlags reports which ids apply to the
 * current selection, using the same root and neighbour checks that actionPerformed applies.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

// Panel showing the tree of UI screens and editing it.

public final class MenuTreePanel extends JPanel
implements TreeSelectionListener, ActionListener, MouseListener, CommandHandler
{
	/**
	 * Shared context: supplies the project document, the action catalog held in editor, and the
	 * window used as parent for dialogs and message boxes.
	 */
	private AppContext app;
	private JTree       tree;
	/**
	 * Taken from the project at construction. Its root becomes the tree model's root, and its
	 * dirty flag feeds setFlags.
	 */
	private MenuDocument    document;
	/**
	 * Every structural change goes through this model rather than through the nodes directly, so
	 * the JTree receives insert, remove and change events and repaints.
	 */
	private DefaultTreeModel treeModel;
	private JButton          addButton;
	/**
	 * addMenu drops down under the add button. contextMenu appears at the mouse on a popup trigger
	 * and also carries the edit, delete and move entries.
	 */
	private JPopupMenu       addMenu, contextMenu;

	public MenuTreePanel(AppContext app)
	{
		super(new BorderLayout());
		this.app = app;
		this.document = app.project.menuDocument;
	}

	public final void buildUi()
	{
		JToolBar toolBar = new JToolBar();
		toolBar.setRollover(true);
		toolBar.setFloatable(false);
		add(toolBar, BorderLayout.NORTH);

		// The editor doubles as the action catalog. The ids added to the toolbar and menus here
		// are the ones handleCommand dispatches and setFlags enables.
		ActionCatalog actions = app.editor;

		// add toolbar
		addButton = ResourceLoader.createToolButton("add-ui-item", "ui-new", Messages.getString("ui-add-item"), this);
		toolBar.add(addButton);

		// other toolbar buttons: delete, edit, move up, move down
		actions.addToToolBar(toolBar, 49);
		actions.addToToolBar(toolBar, 50);
		actions.addToToolBar(toolBar, 51);
		actions.addToToolBar(toolBar, 52);

		// build the tree
		treeModel = new DefaultTreeModel(document.root);
		tree = new JTree(treeModel);
		// No click count ever equals -1, so multiple clicks never expand or collapse a node, and a
		// double click reaches mouseClicked as an edit instead.
		tree.setToggleClickCount(-1);
		tree.setCellRenderer(new MenuTreeRenderer());
		// With single selection, every handler can act on getLastSelectedPathComponent alone.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(this);
		add(new JScrollPane(tree), BorderLayout.CENTER);

		// double click edits, popup trigger shows the context menu
		tree.addMouseListener(this);

		// build popup add menu: submenu, view, picture, text, search
		addMenu = new JPopupMenu();
		actions.addToPopupMenu(addMenu, 44);
		actions.addToPopupMenu(addMenu, 45);
		actions.addToPopupMenu(addMenu, 46);
		actions.addToPopupMenu(addMenu, 47);
		actions.addToPopupMenu(addMenu, 48);

		// build popup context menu
		contextMenu = new JPopupMenu();
		actions.addToPopupMenu(contextMenu, 44);
		actions.addToPopupMenu(contextMenu, 45);
		actions.addToPopupMenu(contextMenu, 46);
		actions.addToPopupMenu(contextMenu, 47);
		actions.addToPopupMenu(contextMenu, 48);
		actions.addToPopupMenu(contextMenu, -1);
		actions.addToPopupMenu(contextMenu, 49);
		actions.addToPopupMenu(contextMenu, -1);
		actions.addToPopupMenu(contextMenu, 50);
		actions.addToPopupMenu(contextMenu, -1);
		actions.addToPopupMenu(contextMenu, 51);
		actions.addToPopupMenu(contextMenu, 52);

		// keyboard shortcuts
		tree.registerKeyboardAction(this, "edit-item",    KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,  0), JComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(this, "add-ui-item",  KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), JComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(this, "del-ui-item",  KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), JComponent.WHEN_FOCUSED);
		// Alt is required so that plain Up and Down keep moving the selection through the tree.
		tree.registerKeyboardAction(this, "move-up",      KeyStroke.getKeyStroke(KeyEvent.VK_UP  ,   InputEvent.ALT_MASK), JComponent.WHEN_FOCUSED);
		tree.registerKeyboardAction(this, "move-down",    KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,   InputEvent.ALT_MASK), JComponent.WHEN_FOCUSED);
	}


	/**
	 * Picks the dialog by the definition's kind and returns whether the user confirmed it. An
	 * unrecognised kind opens nothing and yields false, so callers leave the tree unchanged.
	 * TextItemDialog, for example, writes the accepted values into def before returning true.
	 */
	private boolean openEditor(ScreenDefinition def)
	{
		if(def.kind == "main-menu")
			return TitleSplashDialog.showDialog(app, def);
		if(def.kind == "submenu")
			return TitleDialog.showTitleDialog(app,  def);
		if(def.kind == "view")
			return ViewEditDialog.edit(app, def);
		if(def.kind == "text-screen")
			return TextItemDialog.showDialog(app, def);
		if(def.kind == "picture-screen")
			return PictureEditor.showDialog(app, def);
		if(def.kind == "search-screen")
			return SearchDialog.edit(app, def);
		return false;
	}

	/**
	 * Show the dialog to edit the existing node's properties
	 * @param node user object of this node is edited in place
	 */
	private void editNode(DefaultMutableTreeNode node)
	{
		// Only a confirmed dialog triggers nodeChanged, which makes the tree redraw the node with
		// its possibly changed attributes.
		ScreenDefinition def = (ScreenDefinition)node.getUserObject();
		if(openEditor(def))
			treeModel.nodeChanged(node);
	}

	/**
	 * Add a new entry into the document, and the tree
	 * @param parent node to add as a child
	 * @param kind type of object to add
	 */
	private void addChild(DefaultMutableTreeNode parent, String kind)
	{
		ScreenDefinition parentDef = (ScreenDefinition)parent.getUserObject();
		// The definition is created before the dialog so the editor can fill it in. On cancel it
		// is simply dropped and the tree is not touched.
		ScreenDefinition  childDef = new ScreenDefinition(document, kind);
		if(openEditor(childDef))
		{
			// create new node
			DefaultMutableTreeNode child = new DefaultMutableTreeNode(childDef);
			// A menu receives the new entry as its first child; any other node gets it as its next
			// sibling. Example: adding to a view at index 2 of a submenu inserts the new entry at
			// index 3 of that submenu.
			if(parentDef.kind == "main-menu" || parentDef.kind == "submenu")
			{
				// insert before other children
				treeModel.insertNodeInto(child, parent, 0);
			}
			else
			{
				// if parent is not a menu, add after it in its own parent
				DefaultMutableTreeNode grand = (DefaultMutableTreeNode)parent.getParent();
				treeModel.insertNodeInto(child, grand, grand.getIndex(parent) + 1);
			}
			document.markDirty();
			// Selecting the new node makes it the target of the next command and, through
			// valueChanged, refreshes which actions are enabled.
			TreePath path = new TreePath(treeModel .getPathToRoot(child));
			tree.setSelectionPath(path);
		}
	}

	/**
	 * Ask for confirmation before deleting a ui item and it's children
	 * @param node tree node to remove with its children
	 */
	private void deleteNode(DefaultMutableTreeNode node)
	{
		// user object & properties
		ScreenDefinition def  = (ScreenDefinition)node.getUserObject();
		String   title;
		title = def.getAttribute("title");

		// determine type of object; other kinds are not deleted
		int result = JOptionPane.CANCEL_OPTION;
		if(def.kind == "submenu")
			result = MessageBoxes.showOkCancel(app.window, Messages.getFormatted("msg-ui-delete-submenu-prompt", title));
		else if(def.kind == "view")
			result = MessageBoxes.showOkCancel(app.window, Messages.getFormatted("msg-ui-delete-view-prompt", title));
		else if(def.kind == "picture-screen")
			result = MessageBoxes.showOkCancel(app.window, Messages.getFormatted("msg-ui-delete-picture-prompt", title));
		else if(def.kind == "text-screen")
			result = MessageBoxes.showOkCancel(app.window, Messages.getFormatted("msg-ui-delete-text-prompt", title));
		else if(def.kind == "search-screen")
			result = MessageBoxes.showOkCancel(app.window, Messages.getFormatted("msg-ui-delete-search-prompt", title));

		// remove node and subnodes
		if(result == JOptionPane.OK_OPTION)
		{
			// removeNodeFromParent detaches the whole subtree, so a submenu's children are deleted
			// along with it.
			treeModel.removeNodeFromParent(node);
			document.markDirty();
		}
	}


	/**
	 * Move entry before it's previous sibling
	 * @param node tree node to move
	 */
	private void moveUp(DefaultMutableTreeNode node)
	{
		// getPreviousNode is the preorder predecessor. It is the parent when there is no previous
		// sibling. Otherwise it is the previous sibling itself or, if that sibling has children,
		// its deepest last descendant.
		DefaultMutableTreeNode prev = node.getPreviousNode();	// previous entry is parent or sibling
		DefaultMutableTreeNode sibl = node.getPreviousSibling();
		// grand is prev's parent. That is the node's grandparent when prev is the parent, the
		// node's own parent when prev is the sibling, and an inner node when prev lies inside the
		// sibling's subtree.
		DefaultMutableTreeNode grand = (DefaultMutableTreeNode)prev.getParent();
		// Indices into grand are read after the removal, so they reflect the tree without the
		// moved node.
		treeModel.removeNodeFromParent(node);
		// With no previous sibling, prev is the parent, and the node moves out to sit just before
		// it. Example: the first child of a submenu at root index 1 moves to root index 1, pushing
		// the submenu to index 2.
		if(sibl == null)
		{
			// insert at grandparent, before previous parent
			treeModel.insertNodeInto(node, grand, grand.getIndex(prev));
		}
		else
		{
			// if previous object's a menu, insert as first child; otherwise insert after previous object
			if(((ScreenDefinition)prev.getUserObject()).kind == "submenu")
				treeModel.insertNodeInto(node, prev, 0);
			else if(prev == sibl)
				treeModel.insertNodeInto(node, grand, grand.getIndex(prev));
			else
				treeModel.insertNodeInto(node, grand, grand.getIndex(prev) + 1);
		}
		TreePath path = new TreePath(treeModel .getPathToRoot(node));
		tree.setSelectionPath(path);
		document.markDirty();
	}

	/**
	 * Move entry after it's next sibling
	 * @param node tree node to move
	 */
	private void moveDown(DefaultMutableTreeNode node)
	{
		// getNextNode is the preorder successor, which for a node with children is its own first
		// child.
		DefaultMutableTreeNode next = node.getNextNode();
		// For a submenu, the loop climbs ancestors until one has a next sibling. next then becomes
		// the entry after the whole subtree, or null when the subtree ends the tree.
		if(((ScreenDefinition)node.getUserObject()).kind == "submenu") 
		{
			// skip the submenu's own children
			DefaultMutableTreeNode temp = node;
			while((next = temp.getNextSibling()) == null && (temp = (DefaultMutableTreeNode)temp.getParent()) != null);
		}
		// null means nothing follows in preorder. The node leaves its parent to follow that parent
		// in the grandparent. Example: the last child of a submenu at root index 2 moves to root
		// index 3. actionPerformed only allows this for nodes below the root's children, so grand
		// exists.
		if(next == null)
		{
			// no next entry: move to the grandparent, after the parent
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
			DefaultMutableTreeNode grand  = (DefaultMutableTreeNode)parent.getParent();
			treeModel.removeNodeFromParent(node);
			treeModel.insertNodeInto(node, grand, grand.getIndex(parent) + 1);
		}
		else
		{
			DefaultMutableTreeNode sibl = node.getNextSibling();
			DefaultMutableTreeNode grand = (DefaultMutableTreeNode)next.getParent();
			treeModel.removeNodeFromParent(node);
			// if no next sibling, insert before the next entry in its parent
			if(sibl == null)
			{
				treeModel.insertNodeInto(node, grand, grand.getIndex(next));
			}
			else
			{
				// if next object's a menu, insert as first child; otherwise insert after or before next object
				if(((ScreenDefinition)next.getUserObject()).kind == "submenu")
					treeModel.insertNodeInto(node, next, 0);
				else if(next == sibl)
					treeModel.insertNodeInto(node, grand, grand.getIndex(next) + 1);
				else
					treeModel.insertNodeInto(node, grand, grand.getIndex(next));
			}
		}
		TreePath path = new TreePath(treeModel .getPathToRoot(node));
		tree.setSelectionPath(path);
		document.markDirty();
	}


	//
	//	TreeSelectionListener
	//	

	public final void valueChanged(TreeSelectionEvent tse)
	{
		// Which actions apply depends on the selected node, so each selection change refreshes
		// their enabled state.
		app.editor.updateEnabled();
	}

	//
	//	ActionListener
	//	

	public final void actionPerformed(ActionEvent ae)
	{
		// menu actions
		if(ae.getActionCommand() == "add-ui-item")
		{
			// Handled before the selection check, so the add menu opens even when nothing is
			// selected.
			addMenu.show(addButton, addButton.getX(), addButton.getY() + addButton.getHeight());
			return;
		}
		
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
		DefaultMutableTreeNode root = document.root;
		// Every remaining command needs a selected node.
		if(node == null)
			return;
		
		if(ae.getActionCommand() == "edit-item")
		{
			editNode(node);
			// Refreshing here also covers edits that keep the same selection path and therefore
			// fire no selection event.
			app.editor.updateEnabled();
		}
		else if(ae.getActionCommand() == "del-ui-item" && node != root)
		{
			deleteNode(node);
			app.editor.updateEnabled();
		}
		else if(ae.getActionCommand() == "move-up" && node != root && node.getPreviousNode() != root)
		{
			moveUp(node);
			app.editor.updateEnabled();
		}
		else if(ae.getActionCommand() == "move-down" && node != root
		&& (node.getNextSibling() != null || node.getParent() != root) )
		{
			moveDown(node);
			app.editor.updateEnabled();
		}
	}

	//
	//	MouseListener
	//

	private void showPopupIfTrigger(MouseEvent me)
	{
		// Called from both press and release because platforms differ on which of the two events
		// is the popup trigger. The row under the cursor is selected first, so the menu's actions
		// apply to it.
		if(me.isPopupTrigger()) 
		{
			int selRow = tree.getRowForLocation(me.getX(), me.getY());
			// -1 means the click hit no row, and then no menu is shown.
			if(selRow != -1)
			{
				TreePath selPath = tree.getPathForLocation(me.getX(), me.getY());
				tree.setSelectionPath(selPath);
				contextMenu.show(me.getComponent(), me.getX(), me.getY());
			}
		}
	}

	public final void mouseClicked(MouseEvent me)
	{
		// Only a left-button double click opens the editor.
		if(me.getClickCount() != 2 || me.getButton() != MouseEvent.BUTTON1)
			return;
		int selRow = tree.getRowForLocation(me.getX(), me.getY());
		if(selRow != -1)
		{
			TreePath selPath = tree.getPathForLocation(me.getX(), me.getY());
			tree.setSelectionPath(selPath);
			editNode((DefaultMutableTreeNode)selPath.getLastPathComponent());
			// As for edit-item, the edit may leave the selection as it was, so refresh here.
			app.editor.updateEnabled();
		}
	}

	public final void mousePressed(MouseEvent me)
	{
		showPopupIfTrigger(me);
	}

	public final void mouseReleased(MouseEvent me)
	{
		showPopupIfTrigger(me);
	}

	public final void mouseEntered(MouseEvent me)
	{
		// ignore
	}

	public final void mouseExited(MouseEvent me)
	{
		// ignore
	}

	//
	//	CommandHandler
	//

	public final void setFlags(boolean flags[])
	{
		// Fills the availability flag for each id this panel handles, with the same rules
		// actionPerformed applies. The add ids are always available, edit needs any selection,
		// delete needs a non-root selection, and the moves add the root and neighbour checks.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
		DefaultMutableTreeNode root = document.root;
		// The id that handleCommand maps to saving is available only while the document has unsaved
		// changes.
		flags[53] = document.dirty;
		flags[44] = flags[45] = flags[46]
		= flags[47] = flags[48] = true;
		flags[50] = (node != null);
		flags[49] = (node != null && node != root);
		flags[51] = (node != null && node != root
			&& node.getPreviousNode() != root);
		flags[52] = (node != null && node != root
			&& (node.getNextSibling() != null || node.getParent() != root) );
	}

	/**
	 * Performs the action for the given id. Returns true if the id belongs to this panel and false
	 * otherwise.
	 */
	public final boolean handleCommand(int id)
	{
		DefaultMutableTreeNode selection = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
		DefaultMutableTreeNode node = selection;
		// With no selection, the add ids use the root as parent. Edit, delete and move use the raw
		// selection, which setFlags marks unavailable when it is null.
		if(node == null) node = document.root;
		switch(id)
		{
		case 53:
			// A CancelException from save is reported in an error box, and the id still counts as
			// handled.
			try {	document.save();	}
			catch (CancelException e) { MessageBoxes.showError(app.window, Messages.getString("msg-ui-save-error")); }
			return true;

		case 44:
			addChild(node, "submenu");
			return true;

		case 45:
			addChild(node, "view");
			return true;

		case 46:
			addChild(node, "picture-screen");
			return true;

		case 47:
			addChild(node, "text-screen");
			return true;

		case 48:
			addChild(node, "search-screen");
			return true;

		case 50:
			editNode(selection);
			return true;

		case 49:
			deleteNode(selection);
			return true;

		case 51:
			moveUp(selection);
			return true;

		case 52:
			moveDown(selection);
			return true;

		default:
			return false;
		}
	}
}
