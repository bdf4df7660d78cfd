/*
 * Tabbed panel with one ProjectScreenPanel per data source of the project, plus a toolbar holding
 * a mode combo and catalog buttons, and a popup menu on the tabs. build must run once before use;
 * it creates the tabs and adopts the first selection. Tab and combo changes both pass through the
 * current pane's deactivate check, and while it returns false the previous tab or mode is
 * restored. handleCommand lets the current pane handle an id first; otherwise 30 creates a source, 31
 * opens one, and 32 removes the current one after confirmation.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class SourcePanel extends JPanel implements CommandHandler, ChangeListener, ItemListener, MouseListener {
  private AppContext context;

  // UI components
  private JComboBox typeCombo;
  /**
   * Null until a tab is adopted by updateSelection.
   */
  private ProjectScreenPanel currentPane;
  /**
   * Last accepted combo index; it is passed to each pane that becomes current.
   */
  private int selectedIndex;
  private JTabbedPane tabs;
  public JPopupMenu popupMenu;

  public SourcePanel(AppContext context) {
    this.context = context;
    currentPane = null;
    selectedIndex = 0;
  }

  public final void build() {
    ActionCatalog catalog = context.editor;
    JToolBar bar;

    setLayout(new BorderLayout());
    bar = new JToolBar(JToolBar.HORIZONTAL);
    bar.setFloatable(false);
    bar.setRollover(true);
    add(bar, BorderLayout.NORTH);

    typeCombo = new JComboBox(SeModes.seModes);
    bar.add(typeCombo);
    // set the width of combo to smallest possible
    {
      Dimension d = typeCombo.getPreferredSize();
      // Fixed 100-pixel width keeps the combo from stretching across the toolbar.
      typeCombo.setMaximumSize(new Dimension(100, d.height));
      typeCombo.setPreferredSize(new Dimension(100, d.height));
      typeCombo.setMinimumSize(new Dimension(100, d.height));
    }
    typeCombo.addItemListener(this);

    // build all actions
    catalog.addToToolBar(bar, -1);
    catalog.addToToolBar(bar, 14);
    catalog.addToToolBar(bar, 15);
    catalog.addToToolBar(bar, -1);
    catalog.addToToolBar(bar, 16);
    catalog.addToToolBar(bar, 17);
    catalog.addToToolBar(bar, 21);
    catalog.addToToolBar(bar, 20);
    catalog.addToToolBar(bar, -1);
    catalog.addToToolBar(bar, 8);
    catalog.addToToolBar(bar, 9);
    catalog.addToToolBar(bar, 10);

    // build all actions for a popup
    popupMenu = new JPopupMenu();
    catalog.addToPopupMenu(popupMenu, 30);
    catalog.addToPopupMenu(popupMenu, 31);
    catalog.addToPopupMenu(popupMenu, -1);
    catalog.addToPopupMenu(popupMenu, 32);
    catalog.addToPopupMenu(popupMenu, 33);
    // create child panes
    tabs = new JTabbedPane();
    final int n = context.project.getSourceCount();
    for (int i = 0; i < n; ++i) {
      DataFile s = context.project.getSource(i);
      tabs.addTab(s.fileName, new ProjectScreenPanel(context, s));
    }
    // No tab is selected (-1) when the project has no sources.
    tabs.setSelectedIndex(n == 0 ? -1 : 0);
    tabs.addChangeListener(this);
    add(tabs, BorderLayout.CENTER);

    // Adopts the initial tab explicitly, because the change listener was added only after it was
    // selected.
    updateSelection();

    tabs.addMouseListener(this);
  }

  private void updateSelection() {
    ProjectScreenPanel pane = (ProjectScreenPanel)tabs.getSelectedComponent();
    // Repeated events for the same pane are ignored, which also ends the re-selection below
    // instead of looping.
    if (pane == currentPane) return;

    // While the current pane refuses to deactivate, the switch is undone by selecting it
    // again.
    if ((currentPane != null) && !currentPane.deactivate()) {
      tabs.setSelectedComponent(currentPane);
      context.editor.updateEnabled();
      return;
    }
    currentPane = pane;
    // The newly current pane takes the stored combo mode.
    if (currentPane != null) currentPane.activate(selectedIndex, -1, -1);
    context.editor.updateEnabled();
  }

  public final void setFlags(boolean[] flags) {
    // user can create, or open existing
    flags[30] = true;
    flags[31] = true;

    // redirect to the child panel action
    if (currentPane != null) currentPane.setFlags(flags);
  }

  public final boolean handleCommand(int id) {
    if ((currentPane != null) && currentPane.handleCommand(id)) return true;

    if (id == 30) {
      // Input prompt pre-filled with "data"; only OK continues.
      JOptionPane pane = new JOptionPane(Messages.getString("se-new-source-name"), JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
      pane.setWantsInput(true);
      pane.setInitialSelectionValue("data");
      JDialog dlg = pane.createDialog(context.window, Messages.getString("se-new-source-title"));
      dlg.show();
      dlg.dispose();
      Object value = pane.getValue();
      if ((value instanceof Integer) && ((Integer)value).intValue() == JOptionPane.OK_OPTION) {
        // get value
        String name = (String)pane.getInputValue();

        // a non-empty name of allowed characters only
        if (FileUtils.isSafeName(name)) {
          // Example: "data" becomes "data.bmds" in the project directory.
          String fileName = name + "." + "bmds";

          // check if exists
          if (context.project.findSource(fileName) != null) {
            MessageBoxes.showError(context.window, Messages.getFormatted("msg-source-name-already-exist", name));
          } else {
            String path = context.project.directory + File.separator + fileName;

            // check if exists
            File file = new File(path);
            if (file.exists()) {
              // An existing file is replaced only after OK; createFile then uses the same path.
              if (MessageBoxes.showOkCancel(context.window, Messages.getFormatted("msg-source-already-exist", path)) != JOptionPane.OK_OPTION) return true;
            }

            // create new here
            try {
              DataFile s = DataFile.createFile(path);
              context.project.addSource(s);
              // create pane
              tabs.addTab(s.fileName, new ProjectScreenPanel(context, s));
              // Selecting the new last tab goes through updateSelection, so the deactivate check
              // still applies.
              tabs.setSelectedIndex(tabs.getTabCount() - 1);
              updateSelection();
            } catch (SourceSaveException e) {
              MessageBoxes.showError(context.window, Messages.getFormatted("msg-source-save-error", name));
            }
          }
        } else {
          MessageBoxes.showError(context.window, Messages.getFormatted("msg-error-source-name", name));
        }
      }
      // True marks the id as handled even after a cancel or an error.
      return true;
    }

    // select existing
    if (id == 31) {
      String path = SourceChooserDialog.chooseSource(context);
      if (path == null) return true;

      try {
        DataFile s = DataFile.openFile(path);
        context.project.addSource(s);
        // create pane
        tabs.addTab(s.fileName, new ProjectScreenPanel(context, s));
        tabs.setSelectedIndex(tabs.getTabCount() - 1);
        updateSelection();
      } catch (SourceLoadException e) {
        MessageBoxes.showError(context.window, Messages.getFormatted("msg-source-load-error", path));
      }
      return true;
    }

    // confirm delete
    if (id == 32) {
      // confirm a file
      if (MessageBoxes.showOkCancel(context.window, Messages.getFormatted("msg-delete-source-prompt", currentPane.dataFile.fileName)) == JOptionPane.OK_OPTION) {
        // check if we should delete
        if (currentPane.dataFile.modified) {
          // Unsaved changes need a second confirmation.
          if (MessageBoxes.showOkCancel(context.window, Messages.getFormatted("msg-source-change-no-saved", currentPane.dataFile.fileName)) != JOptionPane.OK_OPTION) return true;
        }
        // delete first
        context.project.removeSource(currentPane.dataFile);
        ProjectScreenPanel pane = currentPane;
        // Cleared before the tab is removed, so updateSelection adopts whichever tab becomes
        // selected rather than re-selecting the removed pane.
        currentPane = null;
        tabs.remove(pane);
        updateSelection();
      }
      return true;
    }
    // Ids not handled here or by the pane return false.
    return false;
  }

  public final void stateChanged(ChangeEvent ev) {
    updateSelection();
  }

  public final void itemStateChanged(ItemEvent e) {
    int index = typeCombo.getSelectedIndex();

    // unfortunately we also get events when combo changes for updating of values
    if (index == selectedIndex) return;

    // Same gate as tab switches; resetting the combo fires another event, which matches
    // selectedIndex and is ignored.
    if ((currentPane != null) && !currentPane.deactivate()) {
      typeCombo.setSelectedIndex(selectedIndex);
      context.editor.updateEnabled();
      return;
    }
    selectedIndex = index;
    if (currentPane != null) currentPane.activate(selectedIndex, -1, -1);
    context.editor.updateEnabled();
  }

  private void maybePopup(MouseEvent e) {
    // Called on both press and release, since the popup trigger can come with either depending on
    // the platform.
    if (e.isPopupTrigger() && (e.getSource() == tabs)) {
      int idx = tabs.indexAtLocation(e.getPoint().x, e.getPoint().y);
      // A click outside any tab gives -1 and shows no menu.
      if (idx < 0) return;
      // Selects the clicked tab before the menu is shown.
      tabs.setSelectedIndex(idx);
      popupMenu.show(e.getComponent(), e.getX(), e.getY());
    }
  }

  public final void mouseClicked(MouseEvent e) {
  }

  public final void mousePressed(MouseEvent e) {
    maybePopup(e);
  }

  public final void mouseReleased(MouseEvent e) {
    maybePopup(e);
  }

  public final void mouseEntered(MouseEvent e) {
  }

  public final void mouseExited(MouseEvent e) {
  }
}
