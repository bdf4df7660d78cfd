/*
 * Holds a fixed-size set of menu actions indexed by id and keeps their enabled state in step with
 * a CommandHandler. Subclasses give the size through count and fill every slot with add. updateEnabled
 * then asks the handler to set one flag per id and pushes each flag onto its action. The same
 * actions can be placed on toolbars, menus and popup menus, where a key of -1 stands for a
 * separator.
 */
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public abstract class ActionGroup {
    public abstract int count();
    
    private MenuCommandAction[] items;
    private CommandHandler handler;
    private boolean[] enabled;
    public Object tag;
    
    /**
     * count is called here, before any subclass constructor body runs, so it must return a value
     * that does not depend on subclass fields.
     */
    public ActionGroup(CommandHandler handler) {
        this.handler = handler;
        items = new MenuCommandAction[count()];
        enabled = new boolean[count()];
        tag = null;
    }
    
    public final void add(int id, String name, String command, int commandKey, KeyStroke accelerator) {
        items[id] = new MenuCommandAction(name, command, this, commandKey, accelerator, id);
    }
    
    public final void add(int id, String name, String command, int commandKey) {
        items[id] = new MenuCommandAction(name, command, this, commandKey, null, id);
    }
    
    public final void add(int id, String name, String command) {
        // Defaults: command key 0 and no accelerator.
        items[id] = new MenuCommandAction(name, command, this, 0, null, id);
    }
    
    public final MenuCommandAction get(int id) {
        return items[id];
    }
    
    public final void updateEnabled() {
        int count = count();
        for (int i = 0; i < count; i++) {
            // Clears every flag first, so any id the handler leaves unset ends up disabled.
            enabled[i] = false;
        }
        handler.setFlags(enabled);
        // Every slot from 0 to count()-1 must have been filled by add before this runs, or get
        // returns null here.
        for (int i = 0; i < count; i++) {
            get(i).setEnabled(enabled[i]);
        }
    }
    
    public final boolean perform(int id) {
        // Runs the command before the refresh, so the caller gets the handler's answer as it was when
        // perform was called.
        boolean value = handler.handleCommand(id);
        updateEnabled();
        return value;
    }
    
    public final void addToToolBar(JToolBar toolBar, int key) {
        if (key == -1) {
            toolBar.addSeparator();
        } else {
            Action action = get(key);
            JButton button = new JButton(action);
            button.setFocusable(false);
            // Toolbar buttons show only the icon, with no text or mnemonic.
            button.setText(null);
            button.setMnemonic(0);
            ImageIcon icon = (ImageIcon) action.getValue(Action.SMALL_ICON);
            // The action's SMALL_ICON must be an ImageIcon. The button is 8 pixels wider and 6
            // taller than the icon, so a 16 by 16 icon gives a 24 by 22 button.
            Dimension size = new Dimension(icon.getIconWidth() + 8, icon.getIconHeight() + 6);
            button.setPreferredSize(size);
            button.setMaximumSize(size);
            toolBar.add(button);
        }
    }
    
    public final void addToMenu(JMenu menu, int key) {
        if (key == -1) {
            menu.addSeparator();
        } else {
            JMenuItem item = new JMenuItem(get(key));
            // Menu entries show text only; the action's icon is dropped.
            item.setIcon(null);
            menu.add(item);
        }
    }
    
    public final void addToPopupMenu(JPopupMenu menu, int key) {
        if (key == -1) {
            menu.addSeparator();
        } else {
            JMenuItem item = new JMenuItem(get(key));
            item.setIcon(null);
            menu.add(item);
        }
    }
}
