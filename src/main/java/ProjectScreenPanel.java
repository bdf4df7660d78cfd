/*
 * Switches among three views of a data file held in a card layout, with a status line below for
 * the record count and current record. The views share the data file and the back and forward
 * stacks, and each receives this panel. activate picks the active view by index and shows
 * its card. Flags and commands go to that view first, and only unhandled commands fall through to
 * the field, stack, save, import and export handling here. Field add, delete and edit build an
 * operation and pass it through addAction to the active view.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Panel switching between several views of a data file, with a status line below.
 */
public final class ProjectScreenPanel extends JPanel implements TableView {

  private AppContext context;
  
  public DataFile dataFile; 
  private RecordTablePane listScreen;
  private StructureView detailScreen;
  private FieldTablePane editScreen;
  /**
   * Indexed like SeModes.seModes, which also names the cards: 0 is the record table, 1 the field
   * table and 2 the structure view.
   */
  private TableView []screens;
  
  /** The cards to present the different views. */
  private CardLayout cardLayout;
  private JPanel cards;
  
  private JLabel statusLabel;
  
  /**
   * -1 means no view is active; set by activate and reset by deactivate.
   */
  private int activeIndex;
  private Stack backStack, forwardStack;
    
  /**
   * Position read from the active view in deactivate and handed to the newly active view in
   * activate.
   */
  private int savedRecord, savedField;
  
  public ProjectScreenPanel(AppContext context, DataFile dataFile) {
    this.context = context;
    this.dataFile = dataFile;
    activeIndex = -1;
    savedRecord = -1;
    savedField = -1;
    backStack = new Stack();
    forwardStack = new Stack();
  
    setLayout(new BorderLayout());
  
    cardLayout = new CardLayout();
    cards = new JPanel(cardLayout); 
    add(cards, BorderLayout.CENTER);
    
    statusLabel = new JLabel(" ");
    add(statusLabel, BorderLayout.SOUTH); 
    statusLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(2, 5, 2, 5)));

    screens = new TableView[3];

    int index = 0;
    listScreen = new RecordTablePane(context, dataFile, backStack, forwardStack, this);
    cards.add(listScreen, SeModes.seModes[index]);
    screens[index++] = listScreen;
    
    editScreen = new FieldTablePane(context, dataFile, backStack, forwardStack, this);
    cards.add(editScreen, SeModes.seModes[index]);
    screens[index++] = editScreen;
    
    detailScreen = new StructureView(context, dataFile, backStack, forwardStack, this);
    cards.add(detailScreen, SeModes.seModes[index]);
    screens[index++] = detailScreen;

    // No view is active until activate is called.
    activeIndex = -1;
  }

    /// Updates the status line.
  public final void updateStatus(int recordIndex) { 
    String text;
    
    // Example: 12 records and record index 4 show 12 and then 5, because the current record is
    // shown one-based. A negative index leaves out the current-record part.
    text = Messages.getString("se-record-count") + ": " + dataFile.getRecordCount();
    if (recordIndex >= 0)
      text += ", " + Messages.getString("se-current-record") + ": " + String.valueOf(recordIndex + 1);
    statusLabel.setText(text);
  }

  /// Field operations.

  private void addField(int index) {
    Field field;
    
    // Mode 0 opens the dialog for a new field, while editField passes 1 with an existing field;
    // null means the dialog was cancelled.
    field = FieldPropertiesDialog.showDialog(context.window, dataFile, 0, new Field());
    if (null == field)
      return;
    addAction(new InsertFieldOperation(index, field, null));
  }
  
  private void deleteField(int index) {
    int option;
 
    option = MessageBoxes.showOkCancel(context.window, Messages.getFormatted("msg-delete-field-prompt", dataFile.getField(index).name));
    if (option != JOptionPane.OK_OPTION)
      return;
    addAction(new RemoveFieldOperation(index, -1));
  }
    
  private void editField(int index) {
    Field field;
    
    field = FieldPropertiesDialog.showDialog(context.window, dataFile, 1, dataFile.getField(index));
    if (null == field)
      return;
    // The operation also carries the current title field index.
    addAction(new RestoreFieldOperation(index, field, dataFile.getTitleFieldIndex()));
  }
  
    /// Source operations.

  private boolean saveSource() {
    try {
      dataFile.save();
    } catch (SourceSaveException e) {
      MessageBoxes.showError(context.window, Messages.getFormatted("msg-source-save-error", dataFile.fileName));
      return false;
    }
    return true;
  }

    // Flags and commands

  public final void setFlags(boolean[] p) {
      /// Entity menu.
    p[32] = true;
    // Flags 32 to 35 belong to the entity menu: 32 is always on, save only when the file is
    // modified, and import and export only when it has fields.
    p[33] = dataFile.modified;
    p[34] = dataFile.getFieldCount() != 0;
    p[35] = dataFile.getFieldCount() != 0;
      /// Pass to currently active screen.
    if (activeIndex != -1)
      screens[activeIndex].setFlags(p);    
  }
  
  /**
   * The active view gets the first chance, and only the commands it declines are checked below.
   * col is the active view's selected field, or -1 with no view active, and commands 9 and 10 act
   * only when it is not -1.
   */
  public final boolean handleCommand(int command) {   
      /// Handle by active screen.
    if (activeIndex != -1) {
      if (screens[activeIndex].handleCommand(command))
        return true;
    }
    
      /// Handle here.
    int col = getSelectedField();
    
    if (command == 14) {
      // An empty back stack makes pop throw EmptyStackException.
      removeAction((RecordOperation)backStack.pop());
      return true;
    }
    
    if (command == 15) {
      removeAction((RecordOperation)forwardStack.pop());
      backStack.push(forwardStack.pop());     
      return true;
    }   
    
    if (command == 8) {
      // Command 8 appends a field after the last one, while 11 inserts at the index held in the
      // editor value.
      addField(dataFile.getFieldCount());
      return true;
    } else if (command == 11) {
      addField(((Integer)context.editor.tag).intValue());
      return true;
    
    } if (command == 9 && (col != -1)) {
      // Commands 9 and 10 take the active view's selected field, while 12 and 13
      // take the editor value.
      deleteField(col);
      return true;
    } else if (command == 12) {
      deleteField(((Integer)context.editor.tag).intValue());
      return true;
    
    } else if (command == 10 && (col != -1)) {
      editField(col);
      return true;
    } else if (command == 13) {
      editField(((Integer)context.editor.tag).intValue());
      return true;
    
    } else if (command == 33) {
      // Errors are already shown inside saveSource, so its result is not needed here.
      saveSource();
      return true;
      
    } else if (command == 34) {
      DataImporter.importFile(context, dataFile, this);
      return true;
      
    } else if (command == 35) {
      CsvExporter.exportCsv(context, dataFile);
      return true;
    }
    return false;
  }
  
    /// Interface TableView implementation

  public final int getSelectedRecord() {
    return (activeIndex == -1) ? -1 : screens[activeIndex].getSelectedRecord();
  }
  
  public final int getSelectedField() {
    return (activeIndex == -1) ? -1 : screens[activeIndex].getSelectedField();
  }

  /**
   * Ignores record and field and gives the view the position saved by the last deactivate call, so the
   * position carries over between views. An index of -1 deactivates all views without changing the
   * card.
   */
  public final void activate(int mode, int record, int field) {
    activeIndex = mode;
    if (activeIndex != -1) {
      cardLayout.show(cards, SeModes.seModes[activeIndex]);
      screens[activeIndex].activate(mode, savedRecord, savedField);
    }
  }
  
  /**
   * Returns true when no view is active. Otherwise it saves the active view's selected record and
   * field as the position and asks the view; if the view agrees, no view is active until
   * activate is called again.
   */
  public final boolean deactivate() { 
    int r, c;
    
    if (activeIndex == -1)
      return true;
      /// Save new position, before handing off.
    r = getSelectedRecord();
    c = getSelectedField();
    savedRecord = r;
    savedField = c;
    if (screens[activeIndex].deactivate()) {
      activeIndex = -1;
      return true;
    } else
      return false;
  }
  
  /**
   * With no active view, the operation is dropped.
   */
  public final void addAction(RecordOperation operation) {
    if (activeIndex != -1)
      screens[activeIndex].addAction(operation);
  }
  
  public final void removeAction(RecordOperation operation) {
    if (activeIndex != -1)
      screens[activeIndex].removeAction(operation);
  }
}
