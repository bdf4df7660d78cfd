/*
 * Shows one record of a DataFile in a JTable whose first three column widths are kept as
 * percentages in project properties, and turns catalog action codes into RecordOperation objects.
 * Commands arrive through handleCommand, and edits are wrapped in operations applied via addAction with
 * this pane as their listener. The on... callbacks then refresh the model and reselect rows through
 * selectRecord. The undo and redo stacks are shared with the caller. The popup menu stores its
 * clicked row in the shared editor tag so that codes 24 and 25 act on that row.
 */
import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Stack;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public final class FieldTablePane extends JScrollPane
	implements TableView, OperationListener, ListSelectionListener, MouseListener {

    private AppContext context;
    private DataFile dataFile;
    private ResultTableModel model;
    private JTable table;
    private JPopupMenu popupMenu;
    /**
     * Shared with the caller: addAction clears redoStack before each new operation, and setFlags
     * enables undo and redo only while these stacks are non-empty.
     */
    private Stack undoStack;
    private Stack redoStack;
    private ProjectScreenPanel navigator;
	/**
	 * Cached across all instances and filled on first construction by loadClass. It is used as the
	 * column class for both the custom editor and the custom renderer.
	 */
	public static Class editorClass;

    public FieldTablePane(AppContext context, DataFile dataFile,
						   Stack undoStack, Stack redoStack,
						   ProjectScreenPanel navigator) {

	this.context = context;
	this.dataFile = dataFile;
	this.undoStack = undoStack;
	this.redoStack = redoStack;
	this.navigator = navigator;

	// The model also receives this pane. Its selectedRecord is the index of the shown record,
	// with -1 treated as none in setFlags.
	this.model = new ResultTableModel(dataFile, this);
	table = new JTable(model);
	setViewportView(table);

	table.setBackground(Color.LIGHT_GRAY);
	table.getTableHeader().setReorderingAllowed(false);

	ListSelectionModel m = table.getSelectionModel();
	// With single selection, getSelectedRow is the one row that codes 9, 10, 22 and 23 depend on.
	m.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	m.addListSelectionListener(this);
	table.addMouseListener(this);

	// Editor and renderer are keyed to the same loaded class, so cells of that column class are
	// edited by TypeCellEditor and drawn by ValueCellRenderer. If the class is missing,
	// construction ends with NoClassDefFoundError.
	table.setDefaultEditor(
		(editorClass != null) ? editorClass : (editorClass = loadClass("FieldValue")),
		new TypeCellEditor(1, context, dataFile)
	);

	table.setDefaultRenderer(
		(editorClass != null) ? editorClass : (editorClass = loadClass("FieldValue")),
		new ValueCellRenderer()
	);

	// The popup holds the field insert, delete and properties actions (11 to 13), a -1 entry, and
	// the move actions 24 and 25, which read the row stored in editor.tag.
	ActionCatalog m2 = context.editor;
	popupMenu = new JPopupMenu();
	m2.addToPopupMenu(popupMenu, 11);
	m2.addToPopupMenu(popupMenu, 12);
	m2.addToPopupMenu(popupMenu, 13);
	m2.addToPopupMenu(popupMenu, -1);
	m2.addToPopupMenu(popupMenu, 24);
	m2.addToPopupMenu(popupMenu, 25);
    }

    /**
     * Turns a stored percentage into pixels of the current total column width. A stored value
     * outside 1 to 99, or any failure while reading or parsing it, keeps the fallback. For
     * example, a total of 400 with fallback "15" and no usable property gives 400 * 15 / 100 = 60.
     */
    private int columnWidth(String name, String fallback) {

	int pct = Integer.parseInt(fallback);

	try {
	    int tmp = Integer.parseInt(dataFile.getProperty(name));

	    if (tmp > 0 && tmp < 100) {
		pct = tmp;
	    }
	}
	catch (Exception ex) {
	}

	return table.getColumnModel().getTotalColumnWidth() * pct / 100;
    }

    /**
     * Saves each of the first three column widths as an integer percentage of the total,
     * truncated: 61 of 400 pixels saves "15". columnWidth later turns these percentages back into
     * pixels.
     */
    private void saveColumnWidths() {

	int totalWidth = table.getColumnModel().getTotalColumnWidth();

	String pct = String.valueOf(
	    table.getColumnModel().getColumn(0).getWidth() * 100 /
	    totalWidth
	);

	dataFile.setProperty("form-name-width", pct);

	pct = String.valueOf(
	    table.getColumnModel().getColumn(1).getWidth() * 100 /
	    totalWidth
	);

	dataFile.setProperty("form-type-width", pct);

	pct = String.valueOf(
	    table.getColumnModel().getColumn(2).getWidth() * 100 /
	    totalWidth
	);

	dataFile.setProperty("form-value-width", pct);
    }

    private void clearRowSelection() {

	table.clearSelection();
	// Both selection anchors are reset too, so no stale anchor is left behind the cleared
	// selection.
	table.getSelectionModel().setAnchorSelectionIndex(-1);
	table.getColumnModel().getSelectionModel()
		.setAnchorSelectionIndex(-1);
    }

    /**
     * Shows the given record and selects row field in column 2. A negative record
     * becomes 0 when any record exists, and a negative row becomes 0 when any field exists. If the
     * row stays negative, nothing is selected, but the status is still updated.
     */
    private void selectRecord(int record, int field) {

	if (record < 0 && dataFile.getRecordCount() > 0) {
	    record = 0;
	}

	if (field < 0 && dataFile.getFieldCount() > 0) {
	    field = 0;
	}

	clearRowSelection();
	model.setSelectedRecord(record);
	table.scrollRectToVisible(table.getCellRect(field, 2, true));

	if (field >= 0) {
	    table.setRowSelectionInterval(field, field);
	    table.setColumnSelectionInterval(2, 2);
	}

	navigator.updateStatus(record);
    }

    /**
     * Insert, move up and move down each wrap the index in an operation and go through addAction,
     * so they join the undo history.
     */
    private void insertItem(int index) {

	addAction(new InsertRecordOperation(index, null));
    }

    private void moveUp(int index) {

	addAction(new MoveUpCommand(index));
    }

    private void moveDown(int index) {

	addAction(new MoveDownOperation(index));
    }

    /**
     * Fills enable flags indexed by ActionCatalog codes. Codes 9, 10, 22 and 23 need a selected
     * table row. Codes 24 and 25 use the popup row in editor.tag and are left untouched when the
     * tag is not an Integer. For example, with 5 fields and row 4 selected, flag 23 is false.
     */
    public final void setFlags(boolean[] flags) {

	int selectedItem = table.getSelectedRow();
	boolean on = (selectedItem >= 0);
	flags[8] = true;
	flags[9] = on;
	flags[10] = on;
	flags[11] = true;
	flags[12] = true;
	flags[13] = true;
	flags[14] = !undoStack.empty();
	flags[15] = !redoStack.empty();
	flags[16] =
		(dataFile.getFieldCount() != 0);
	flags[17] =
	    (model.selectedRecord != -1);
	// Next is off only on the last record: with 3 records and record 2 shown, 2 + 1 == 3 disables
	// it.
	flags[20] =
	    (model.selectedRecord + 1 != dataFile.getRecordCount());
	flags[21] = (model.selectedRecord > 0);
	flags[22] = (on && selectedItem != 0);
	flags[23] = (on && selectedItem !=
						dataFile.getFieldCount() - 1);
	Object tag = context.editor.tag;
	int offset;

	if (tag instanceof Integer) {
	    offset = ((Integer) tag).intValue();
	    flags[24] = (offset != 0);
	    flags[25] =
		(offset != dataFile.getFieldCount() - 1);
	}
    }

    /**
     * Runs the action for a catalog code and returns true only if this pane handled it. Any active
     * cell edit is committed first so the command sees the edited value. Codes 6 and 33 also save
     * column widths and then fall through to return false.
     */
    public final boolean handleCommand(int actionCode) {

	TableCellEditor editor = table.getCellEditor();

	if (editor != null) {
	    editor.stopCellEditing();
	}

	int sel = table.getSelectedRow();

	if (actionCode == 6 ||
	    actionCode == 33)
	{
	    saveColumnWidths();
	}

	switch (actionCode) {
	case 16:
	    insertItem(dataFile.getRecordCount());
	    return true;
	case 17:

	    // The record is removed only when the confirmation returns 0. In either case the code
	    // counts as handled.
	    if (JOptionPane.OK_OPTION == MessageBoxes.showOkCancel(context.window,
		Messages.getFormatted("msg-delete-record", "1")))
	    {
		int record = model.selectedRecord;

		addAction(new RemoveRecordOperation(record));
	    }

	    return true;
	// Next and previous change the shown record directly, with no undo entry. setFlags is what
	// keeps them within range.
	case 20:
	    model.setSelectedRecord(model.selectedRecord + 1);
	    navigator.updateStatus(model.selectedRecord);
	    return true;
	case 21:
	    model.setSelectedRecord(model.selectedRecord - 1);
	    navigator.updateStatus(model.selectedRecord);
	    return true;
	case 22:
	    moveUp(sel);
	    return true;
	// The popup variants take their row from editor.tag, which showPopup sets as an Integer before
	// the menu opens.
	case 24:
	    moveUp(((Integer) context.editor.tag).intValue());
	    return true;
	case 23:
	    moveDown(sel);
	    return true;
	case 25:
	    moveDown(((Integer) context.editor.tag).intValue());
	    return true;
	}

	return false;
    }

    /**
     * Returns the shown record index; getSelectedField below returns the selected table row, or -1
     * when no row is selected.
     */
    public final int getSelectedRecord() {

	return model.selectedRecord;
    }

    public final int getSelectedField() {

	return table.getSelectedRow();
    }

    /**
     * Applies the stored column widths (defaults 15, 15 and 70 percent), reloads the whole table,
     * then shows the record with the field's row selected.
     */
    public final void activate(int mode, int record, int field) {

	TableColumn column = table.getColumnModel().getColumn(0);
	column.setPreferredWidth(columnWidth("form-name-width", "15"));
	column = table.getColumnModel().getColumn(1);
	column.setPreferredWidth(columnWidth("form-type-width", "15"));
	column = table.getColumnModel().getColumn(2);
	column.setPreferredWidth(columnWidth("form-value-width", "70"));
	model.fireTableDataChanged();
	selectRecord(record, field);
    }

    /**
     * Commits any edit and saves the widths before the caller proceeds; it always returns true.
     */
    public final boolean deactivate() {

	TableCellEditor editor = table.getCellEditor();

	if (editor != null) {
	    editor.stopCellEditing();
	}

	saveColumnWidths();
	return true;
    }

    /**
     * A new operation invalidates the redo history, so redoStack is cleared before the operation
     * is applied with the undo stack and this pane.
     */
    public final void addAction(RecordOperation code) {

	redoStack.clear();
	code.apply(dataFile, undoStack, this);
    }

    /**
     * Applies an operation with the redo stack instead and leaves both stacks otherwise untouched.
     */
    public final void removeAction(RecordOperation code) {

	code.apply(dataFile, redoStack, this);
    }

    public final void onCellChanged(int record, int field) {

	selectRecord(record, field);
	model.fireTableCellUpdated(field, 2);
    }

    public final void onRecordRemoving(int record) {

	selectRecord(record, -1);
    }

    /**
     * When record equals the record count, as after removing the last of 3 records at index 2, the view
     * moves to record - 1, which here is 1.
     */
    public final void onRecordRemoved(int record) {

	clearRowSelection();

	if (record == dataFile.getRecordCount()) {
	    model.setSelectedRecord(record - 1);
	}

	model.fireTableDataChanged();
	navigator.updateStatus(model.selectedRecord);
    }

    public final void onFieldRemoved() {

	clearRowSelection();
	model.fireTableDataChanged();
    }

    public final void onRecordInserted(int record) {

	model.setSelectedRecord(record);
	selectRecord(record, -1);
    }

    public final void onRecordMovedUp(int record) {

	model.setSelectedRecord(record);
	selectRecord(record, -1);
    }

    public final void onRecordMovedDown(int record) {

	model.setSelectedRecord(record);
	selectRecord(record, -1);
    }

    /**
     * Refreshes only the changed row, then tells the user which field's properties changed.
     */
    public final void onFieldChanged(int field) {

	selectRecord(model.selectedRecord, field);
	model.fireTableRowsUpdated(field, field);
	MessageBoxes.showInfo(context.window, Messages.getFormatted(
	    "msg-field-properties-changed", dataFile.getFieldName(field)));
    }

    public final void onFieldInserted(int field) {

	model.fireTableDataChanged();
	selectRecord(model.selectedRecord, field);
    }

    public final void onFieldRemoving(int field) {

	selectRecord(model.selectedRecord, field);
    }

    /**
     * Shows the first record if any record exists, otherwise -1.
     */
    public final void onRecordsReordered(int field) {

	int record = (dataFile.getRecordCount() != 0) ? 0 : -1;

	model.fireTableDataChanged();
	selectRecord(record, field);
    }

    public final void onFieldMovedUp(int field) {

	model.fireTableDataChanged();
	selectRecord(model.selectedRecord, field);
    }

    public final void onFieldMovedDown(int field) {

	model.fireTableDataChanged();
	selectRecord(model.selectedRecord, field);
    }

    public final void onRowsImported(int record) {

	selectRecord(record, -1);
	model.fireTableDataChanged();
	MessageBoxes.showInfo(context.window,
			      Messages.getString("msg-import-complete"));
    }

    /**
     * Any row selection change makes the catalog re-evaluate which actions are enabled.
     */
    public final void valueChanged(ListSelectionEvent ev) {

	context.editor.updateEnabled();
    }

    // Implementation of the MouseListener interface

    private void showPopup(MouseEvent ev) {

	// Runs on both press and release because platforms differ in which event is the popup trigger.
	// Clicks outside any row are ignored. Otherwise any edit is committed, the row selection is
	// cleared so that 22 and 23 turn off, and the row is stored in editor.tag for 24 and 25.
	if (ev.isPopupTrigger() && (ev.getSource() == table)) {
	    int item = table.rowAtPoint(ev.getPoint());

	    if (item < 0) {
		return;
	    }

	    TableCellEditor editor = table.getCellEditor();

	    if (editor != null) {
		editor.stopCellEditing();
	    }

	    clearRowSelection();
	    context.editor.tag = new Integer(item);
	    context.editor.updateEnabled();
	    popupMenu.show(ev.getComponent(), ev.getX(), ev.getY());
	}
    }

    public final void mouseClicked(MouseEvent ev) { }

    public final void mousePressed(MouseEvent ev) {

	showPopup(ev);
    }

    public final void mouseReleased(MouseEvent ev) {

	showPopup(ev);
    }

    public final void mouseEntered(MouseEvent ev) { }

    public final void mouseExited(MouseEvent ev) { }

	/**
	 * Turns a missing class into the unchecked NoClassDefFoundError, so the call can sit inside
	 * the constructor's expressions.
	 */
	private static Class loadClass(String name) {
		
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
