/*
 * Lets the user browse the emulators stored in the project settings and add, remove, copy or edit
 * them through four toolbar commands. The constructor builds a list, read-only detail fields and a
 * build-before-run check box, then fills the list through reloadList. Selecting an entry makes it
 * the current emulator in the settings, refreshes the detail fields and re-evaluates the toolbar
 * through setFlags. handleCommand carries out command numbers 0 to 3 against the settings and reloads the
 * list afterwards. The check box state reaches the settings only when saveBuildOption is called.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class EmulatorSettingsPanel extends JPanel implements CommandHandler, ListSelectionListener {

  /**
   * Toolbar whose buttons call back into handleCommand with their command numbers and ask setFlags which
   * of them are enabled.
   */
  private ActionToolbar toolbar;
  private JList emulatorList;
  private JTextField nameField;
  private JTextField exeField;
  private JTextField argsField;
  private JTextField directoryField;
  private JFrame frame;
  private JCheckBox buildBeforeRun;

  public EmulatorSettingsPanel(JFrame frame) {
    Settings preferences;  
    this.frame = frame;
    preferences = MainFrame.getProjectList();
    toolbar = new ActionToolbar(this);

    setLayout(new BorderLayout());

    JPanel mainPanel = new JPanel(new BorderLayout());
    add(mainPanel, BorderLayout.CENTER);

    JPanel listPanel = new JPanel(new BorderLayout());
    mainPanel.add(listPanel, BorderLayout.CENTER);

    JToolBar bar = new JToolBar();
    bar.setFloatable(false);
    bar.setRollover(true);
    listPanel.add(bar, BorderLayout.NORTH);
    // Buttons 0 to 3 match the command numbers that handleCommand handles: add, remove, copy and edit.
    toolbar.addToToolBar(bar, 0);
    toolbar.addToToolBar(bar, 1);
    toolbar.addToToolBar(bar, 2);
    toolbar.addToToolBar(bar, 3);

    JPanel panelTest = new JPanel(new BorderLayout());
    listPanel.add(panelTest, BorderLayout.CENTER);

    listPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
    DefaultListModel model = new DefaultListModel();
    emulatorList = new JList(model);
    // Single selection keeps getSelectedValue and getSelectedIndex on one entry, which the remove,
    // copy and edit commands act on.
    emulatorList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JScrollPane pane = new JScrollPane(emulatorList);
    panelTest.add(pane, BorderLayout.CENTER);
    pane.setPreferredSize(new Dimension(150, 250));
    // Selection changes reach valueChanged, including those made by reloadList.
    emulatorList.getSelectionModel().addListSelectionListener(this);

    JPanel detailsPanel = new JPanel(new BorderLayout());
    mainPanel.add(detailsPanel, BorderLayout.EAST);
    detailsPanel.setBorder(BorderFactory.createEtchedBorder());

    JPanel tmp = new JPanel(new GridLayout(0, 1));
    detailsPanel.add(tmp, BorderLayout.NORTH);
    tmp.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

    tmp.add(new JLabel(Messages.getString("emulator-properties-name")));
    nameField = new JTextField(40);
    tmp.add(nameField);
    // The detail fields only display values; changes go through the properties dialog opened by
    // the edit command.
    nameField.setEditable(false);

    tmp.add(new JLabel(Messages.getString("emulator-properties-exe-file")));
    exeField = new JTextField();
    tmp.add(exeField);
    exeField.setEditable(false);

    tmp.add(new JLabel(Messages.getString("emulator-properties-arguments")));
    argsField = new JTextField();
    tmp.add(argsField);
    argsField.setEditable(false);

    tmp.add(new JLabel(Messages.getString("emulator-properties-directory")));
    directoryField = new JTextField();
    tmp.add(directoryField);
    directoryField.setEditable(false);


    buildBeforeRun = new JCheckBox(Messages.getString("emulator-setup-build-before-run"));
    add(buildBeforeRun, BorderLayout.SOUTH);
    // The check box starts from the stored setting and is written back only by saveBuildOption.
    buildBeforeRun.setSelected(preferences.buildBeforeRun);

    reloadList();
    // The toolbar is updated after the list is filled, so setFlags sees the restored selection.
    toolbar.updateEnabled();
  }

  /**
   * Rebuilds the model from the settings in index order, so list positions equal the settings
   * indices that the edit command passes to setEmulator. It then reselects the current emulator,
   * scrolling it into view, and refreshes the detail fields. If the current emulator is not in the
   * list, nothing is selected and the fields are cleared.
   */
  private void reloadList() {
    Settings preferences;  
    
    preferences = MainFrame.getProjectList();
    DefaultListModel model = (DefaultListModel)emulatorList.getModel();
    // Clearing first keeps entries from being duplicated, since this runs after every add, remove,
    // copy and edit.
    model.removeAllElements();
    for(int n = 0; n < preferences.getEmulatorCount(); n++) {
      EmulatorConfig emu = preferences.getEmulator(n);
      model.addElement(emu);
    }

    emulatorList.setSelectedValue(preferences.currentEmulator, true);
    showSelection();
  }

  /**
   * An empty selection blanks every field, so values of a removed emulator do not stay on screen.
   */
  private void showSelection() {
    EmulatorConfig emu = (EmulatorConfig)emulatorList.getSelectedValue();
    if (null == emu) {
      nameField.setText("");
      exeField.setText("");
      argsField.setText("");
      directoryField.setText("");
    } else {
      nameField.setText(emu.name);
      exeField.setText(emu.command);
      // The arguments field shows the descriptorOption value.
      argsField.setText(emu.descriptorOption);
      directoryField.setText(emu.workingDir);
    }
  }

  /**
   * This also fires while reloadList clears the list. A null selection leaves the current emulator
   * in the settings unchanged.
   */
  public final void valueChanged(ListSelectionEvent e) {
    EmulatorConfig emu = (EmulatorConfig)emulatorList.getSelectedValue();
    if (null != emu)
      MainFrame.getProjectList().setCurrentEmulator(emu);
    showSelection();
    toolbar.updateEnabled();      
  }

    /// Interface CommandHandler
    
  public final void setFlags(boolean[] p) {
    // Add (flag 0) is always enabled. Remove, copy and edit (flags 1 to 3) need a selected entry,
    // because handleCommand dereferences the selection for those commands.
    EmulatorConfig emu = (EmulatorConfig)emulatorList.getSelectedValue();
    p[0] = true;
    p[1] = (null != emu);
    p[2] = (null != emu);
    p[3] = (null != emu);
  }
  
  /**
   * Returns true for commands 0 to 3 once they are handled, even when the dialog or prompt is
   * cancelled. Any other number returns false, so the caller can handle it elsewhere.
   */
  public final boolean handleCommand(int command) {
    Settings settings;  
        
    settings = MainFrame.getProjectList();
    if (command == 0) {
        /// Add new entry.
      EmulatorConfig emu;
      // The dialog returns null on cancel, and then nothing is stored.
      emu = EmulatorPropertiesDialog.showEmulatorDialog(frame, new EmulatorConfig());
      if (null != emu) {
        settings.addEmulator(emu);
        // Making the new entry current lets reloadList select it and scroll to it.
        settings.setCurrentEmulator(emu);
        reloadList();
      }
      return true;
    } else if (command == 1) {
        /// Remove entry.
      EmulatorConfig emu = (EmulatorConfig)emulatorList.getSelectedValue();
      // The entry is removed only on OK.
      int option = MessageBoxes.showOkCancel(frame, Messages.getFormatted("msg-delete-emulator-prompt", emu.name));
      if (option == JOptionPane.OK_OPTION) {
        settings.removeEmulator(emu);
        reloadList();
      }
      return true;
    } else if (command == 2) {
        /// Copy an entry.
      EmulatorConfig emu;
      emu = (EmulatorConfig)emulatorList.getSelectedValue();
      // The fields go into a new config, so the selected entry stays unchanged if the dialog is
      // cancelled. The name gets a prefix; for example, "Default" becomes "Copy of Default".
      emu = new EmulatorConfig("Copy of " + emu.name, emu.command, emu.descriptorOption, emu.workingDir);
      emu = EmulatorPropertiesDialog.showEmulatorDialog(frame, emu);
      if (null != emu) {
        settings.addEmulator(emu);
        settings.setCurrentEmulator(emu);
        reloadList();
      }
      return true;
    } else if (command == 3) {
        /// Edit an entry.
      EmulatorConfig emu = (EmulatorConfig)emulatorList.getSelectedValue();
      emu = EmulatorPropertiesDialog.showEmulatorDialog(frame, emu);
      if (null != emu) {
        // The entry is replaced at the selected index, which equals its settings index because
        // reloadList fills the model in settings order.
        settings.setEmulator(emulatorList.getSelectedIndex(), emu);
        reloadList();
      }
      return true;
    } else
      return false;
  }    
  
  /**
   * This must be called for the check box state to persist; toggling the box alone does not change
   * the settings.
   */
  public final void saveBuildOption() {
    Settings preferences;  
        
    preferences = MainFrame.getProjectList();
    preferences.setBuildBeforeRun(buildBeforeRun.isSelected());
  }
}
