/*
 * Shows a DataFile's structure in a four-column, single-selection JTable and carries out edits
 * through shared undo and redo stacks. Edits are RecordOperation objects: addAction clears redo
 * and applies an operation targeting the undo stack, and removeAction applies one targeting the
 * redo stack. Each operation calls back into this view's OperationListener methods to reload, scroll
 * or show a message. setFlags reports which editor action IDs are enabled; handleCommand performs the move
 * actions. Column widths are stored in the DataFile as percentages, read in activate and
 * written in handleCommand and deactivate.
 */
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Stack;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public final class StructureView extends JScrollPane implements
	TableView, OperationListener, ListSelectionListener, MouseListener {

	private AppContext context;
	private DataFile records;
	private FieldTableModel tableModel;
	private JTable table;
	private JPopupMenu popupMenu;
	private Stack undoStack;
	private Stack redoStack;
	/**
	 * Value returned by getSelectedRecord; set from activate's record and reset to -1 by
	 * several listener callbacks.
	 */
	private int selectedRecord;
	private ProjectScreenPanel rowHandler;

	public StructureView(AppContext context, DataFile dataFile, Stack undoStack,
		Stack redoStack, ProjectScreenPanel rowHandler) {

		this.context = context;
		this.records = dataFile;
		this.undoStack = undoStack;
		this.redoStack = redoStack;
		this.selectedRecord = -1;
		this.rowHandler = rowHandler;

		tableModel = new FieldTableModel(dataFile);

		table = new JTable(tableModel);
		setViewportView(table);

		table.setBackground(Color.LIGHT_GRAY);
		table.getTableHeader().setReorderingAllowed(false);

		// Initialize the table's selection model.

		ListSelectionModel selectionModel = table.getSelectionModel();
		selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		selectionModel.addListSelectionListener(this);

		// Register for mouse events.

		table.addMouseListener(this);

		// Create the popup menu. An action ID of -1 adds a separator.

		ActionCatalog editor = context.editor;
		popupMenu = new JPopupMenu();

		// The popup lists action IDs 11 to 13, a separator, then 24 and 25, which handleCommand treats as
		// moving the row stored in the editor selection.
		editor.addToPopupMenu(popupMenu, 11);
		editor.addToPopupMenu(popupMenu, 12);
		editor.addToPopupMenu(popupMenu, 13);
		editor.addToPopupMenu(popupMenu, -1);
		editor.addToPopupMenu(popupMenu, 24);
		editor.addToPopupMenu(popupMenu, 25);
	}

	/**
	 * Converts a stored percentage into pixels of the current total column width. It falls back to
	 * defaultWidth when reading or parsing the property throws, or the value is outside 1 to 99.
	 * E.g. "25" with a total of 800 gives 200; "0" with default "15" gives 120.
	 */
	private int columnWidth(String propertyName, String defaultWidth) {
		int widthPercent = Integer.parseInt(defaultWidth);

		try {
			widthPercent = Integer.parseInt(records.getProperty(propertyName));
			if (widthPercent <= 0 || widthPercent >= 100) {
				widthPercent = Integer.parseInt(defaultWidth);
			}

		} catch (Exception ex) {
			widthPercent = Integer.parseInt(defaultWidth);
		}

		return table.getColumnModel().getTotalColumnWidth() * widthPercent / 100;
	}

	/**
	 * Saves each of the four column widths as an integer percentage of the total, truncated by
	 * integer division; e.g. 123 of 800 pixels is stored as "15". These are the properties
	 * columnWidth reads back.
	 */
	private void saveColumnWidths() {
		int tableWidth = table.getColumnModel().getTotalColumnWidth();
		int columnWidth;

		columnWidth = table.getColumnModel().getColumn(0).getWidth();
		String nameWidth = String.valueOf(columnWidth * 100 / tableWidth);
		records.setProperty("structure-name-width", nameWidth);

		columnWidth = table.getColumnModel().getColumn(1).getWidth();
		String typeWidth = String.valueOf(columnWidth * 100 / tableWidth);
		records.setProperty("structure-type-width", typeWidth);

		columnWidth = table.getColumnModel().getColumn(2).getWidth();
		String labelWidth = String.valueOf(columnWidth * 100 / tableWidth);
		records.setProperty("structure-label-width", labelWidth);

		columnWidth = table.getColumnModel().getColumn(3).getWidth();
		String featuresWidth = String.valueOf(columnWidth * 100 / tableWidth);
		records.setProperty("structure-features-width", featuresWidth);
	}

	/**
	 * Also resets the row and column anchor indexes to -1, so no cell stays marked as the
	 * selection anchor.
	 */
	private void clearSelection() {
		table.clearSelection();
		table.getSelectionModel().setAnchorSelectionIndex(-1);
		table.getColumnModel().getSelectionModel().setAnchorSelectionIndex(-1);
	}

	/**
	 * A negative row becomes 0 when the file has fields; with no fields it stays negative, so
	 * the view scrolls but nothing is selected. E.g. scrollToRow(-1) on five fields selects row
	 * 0.
	 */
	private void scrollToRow(int row) {
		int rowIndex = row;

		if (rowIndex < 0 && records.getFieldCount() > 0) {
			rowIndex = 0;
		}

		clearSelection();

		Rectangle rect = table.getCellRect(rowIndex, 2, true);
		table.scrollRectToVisible(rect);

		if (rowIndex >= 0) {
			table.setRowSelectionInterval(rowIndex, rowIndex);
		}
	}

	/**
	 * Moves go through addAction, so they clear the redo stack and apply against the undo stack.
	 */
	private void moveUp(int index) {
		addAction(new MoveUpCommand(index));
	}

	private void moveDown(int index) {
		addAction(new MoveDownOperation(index));
	}

	/**
	 * Fills the editor's enabled-action array by ID. 8 and 11 to 13 are always on, and 9 and 10
	 * need a selected row. 14 and 15 follow whether undo and redo hold entries, and 22 and 23 are
	 * off at the first and last row. E.g. five fields with row 4 selected turn 22 on and 23 off.
	 */
	public final void setFlags(boolean[] foundActions) {
		int selectedRow = table.getSelectedRow();
		boolean hasSelection = selectedRow >= 0;

		foundActions[8] = true;
		foundActions[9] = hasSelection;
		foundActions[10] = hasSelection;

		foundActions[11] = true;
		foundActions[12] = true;
		foundActions[13] = true;

		foundActions[14] = !undoStack.empty();
		foundActions[15] = !redoStack.empty();

		foundActions[22] = hasSelection && selectedRow != 0;
		foundActions[23] = hasSelection && selectedRow != records.getFieldCount() - 1;

		// These actions are used by the popup menu.

		Object selection = context.editor.tag;
		if (selection instanceof Integer) {
			int recordIndex = ((Integer)selection).intValue();

			foundActions[24] = recordIndex != 0;
			foundActions[25] = recordIndex != records.getFieldCount() - 1;
		}
	}

	/**
	 * Commits any open cell edit first so the typed value reaches the model before the action
	 * runs. Actions 6 and 33 save column widths but still return false; only the four move IDs 22
	 * to 25 return true.
	 */
	public final boolean handleCommand(int action) {

		// If the table contains a cell editor, terminate it.

		TableCellEditor terminate = table.getCellEditor();
		if (terminate != null) {
			terminate.stopCellEditing();
		}

		// Process the action.

		int selectedRow = table.getSelectedRow();

		// Save any changes to the column widths.

		if (action == 6 || action == 33) {
			saveColumnWidths();
		}

		// 22 and 23 move the table's selected row, which setFlags enables only when a row is
		// selected; 24 and 25 move the row the popup was opened on.
		if (action == 22) {
			moveUp(selectedRow);

		} else if (action == 24) {
			Object selectedValue = context.editor.tag;
			moveUp(((Integer)selectedValue).intValue());

		} else if (action == 23) {
			moveDown(selectedRow);

		} else if (action == 25) {
			Object selectedValue = context.editor.tag;
			moveDown(((Integer)selectedValue).intValue());

		} else {
			return false;
		}

		return true;
	}

	public final int getSelectedRecord(){
		return selectedRecord;
	}

	public final int getSelectedField() {
		return table.getSelectedRow();
	}

	/**
	 * Applies stored widths with defaults of 15, 15, 30 and 40 percent, which sum to 100. It
	 * records the record, reloads the table, scrolls to the field and clears the row status.
	 */
	public final void activate(int mode, int record, int field) {

		// Initialize the column widths.

		TableColumn column;
		column = table.getColumnModel().getColumn(0);
		column.setPreferredWidth(columnWidth("structure-name-width", "15"));

		column = table.getColumnModel().getColumn(1);
		column.setPreferredWidth(columnWidth("structure-type-width", "15"));

		column = table.getColumnModel().getColumn(2);
		column.setPreferredWidth(columnWidth("structure-label-width", "30"));

		column = table.getColumnModel().getColumn(3);
		column.setPreferredWidth(columnWidth("structure-features-width", "40"));

		selectedRecord = record;
		tableModel.fireTableDataChanged();
		scrollToRow(field);
		rowHandler.updateStatus(-1);
	}

	/**
	 * Commits an open cell edit and saves column widths, always returning true.
	 */
	public final boolean deactivate() {

		// If the table contains a cell editor, terminate it.

		TableCellEditor terminate = table.getCellEditor();
		if (terminate != null) {
			terminate.stopCellEditing();
		}

		saveColumnWidths();
		return true;
	}

	/**
	 * A new edit discards all redo history before it runs; the operation receives the undo stack
	 * as the stack it pushes onto.
	 */
	public final void addAction(RecordOperation entry){
		redoStack.clear();
		entry.apply(records, undoStack, this);
	}

	/**
	 * Hands the operation the redo stack as its target and leaves the undo stack untouched.
	 */
	public final void removeAction(RecordOperation entry) {
		entry.apply(records, redoStack, this);
	}

	// OperationListener methods.

	public final void onCellChanged(int record, int field) {
		MessageBoxes.showInfo(context.window, Messages.getString("msg-cell-data-changed"));
	}

	public final void onRecordRemoving(int index) {}

	public final void onRecordRemoved(int index) {
		selectedRecord = -1;
		rowHandler.updateStatus(-1);
		MessageBoxes.showInfo(context.window, Messages.getString("msg-record-deleted"));
	}

	public final void onRecordInserted(int index) {
		selectedRecord = -1;
		rowHandler.updateStatus(-1);
		MessageBoxes.showInfo(context.window, Messages.getString("msg-record-inserted"));
	}

	public final void onRecordMovedUp(int index) {
		selectedRecord = -1;
		MessageBoxes.showInfo(context.window, Messages.getString("msg-record-order-changed"));
	}

	public final void onRecordMovedDown(int index) {
		selectedRecord = -1;
		MessageBoxes.showInfo(context.window, Messages.getString("msg-record-order-changed"));
	}

	/**
	 * Like onFieldInserted, onFieldMovedUp and onFieldMovedDown, reloads the table, then scrolls to and selects the given
	 * row.
	 */
	public final void onFieldChanged(int index) {
		tableModel.fireTableDataChanged();
		scrollToRow(index);
	}

	public final void onFieldInserted(int index) {
		tableModel.fireTableDataChanged();
		scrollToRow(index);
	}

	public final void onFieldRemoving(int index) {
		scrollToRow(index);
	}

	/**
	 * Selection is cleared before the reload so no stale row index survives the data change.
	 */
	public final void onFieldRemoved(){
		clearSelection();
		tableModel.fireTableDataChanged();
	}

	public final void onRecordsReordered(int index) {
		selectedRecord = -1;
		MessageBoxes.showInfo(context.window, Messages.getString("msg-record-order-changed"));
	}

	public final void onFieldMovedUp(int index) {
		tableModel.fireTableDataChanged();
		scrollToRow(index);
	}

	public final void onFieldMovedDown(int index) {
		tableModel.fireTableDataChanged();
		scrollToRow(index);
	}

	public final void onRowsImported(int index) {
		selectedRecord = -1;
		rowHandler.updateStatus(-1);
		MessageBoxes.showInfo(context.window, Messages.getString("msg-import-complete"));
	}

	// ListSelectionListener method.

	public final void valueChanged(ListSelectionEvent event) {
		context.editor.updateEnabled();
	}

	/**
	 * Called from both press and release because the popup trigger arrives on different events on
	 * different platforms. Presses outside any row are ignored. The row is stored as the editor
	 * selection and updateState runs before the menu shows, so entries 24 and 25 reflect that row.
	 */
	private void showPopupIfTriggered(MouseEvent event) {
		if (event.isPopupTrigger() && event.getSource() == table) {
			int row;
			if ((row = table.rowAtPoint(event.getPoint())) < 0) {
				return;
			}

			// Stop table editing if a cell editor is active.

			TableCellEditor terminate = table.getCellEditor();
			if (terminate != null) {
				terminate.stopCellEditing();
			}

			// Clear the current row/column selection and set the editor's
			// selection to the row the mouse pointed at.

			clearSelection();
			context.editor.tag = new Integer(row);
			context.editor.updateEnabled();

			// Show the popup menu.

			popupMenu.show(event.getComponent(), event.getX(), event.getY());
		}
	}

	public final void mouseClicked(MouseEvent event) {}
	public final void mousePressed(MouseEvent event) { showPopupIfTriggered(event); }
	public final void mouseReleased(MouseEvent event) { showPopupIfTriggered(event); }
	public final void mouseEntered(MouseEvent event) {}
	public final void mouseExited(MouseEvent event) {}
}
