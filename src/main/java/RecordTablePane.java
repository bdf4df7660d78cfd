/*
 * Shows the records of a DataFile in an editable Swing table backed by a DataTableModel, and turns
 * user input into undoable record operations. Header clicks, popup menus built from the project's
 * ActionCatalog, Alt+Up/Alt+Down and numbered callbacks in handleCommand all end in addAction, which
 * applies a RecordOperation to the records with the undo stack and this pane. The on... methods
 * fire model events and then scroll to and select the affected row or column. Column widths are
 * kept as "column-width" field properties: they are saved before each operation and read back
 * whenever columns are added. Popup menus leave the clicked row or column in
 * project.editor.tag, which setFlags and the menu callbacks then read.
 */
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Stack;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public final class RecordTablePane extends JScrollPane 
    implements TableView, OperationListener, TableColumnModelListener, ListSelectionListener, MouseListener, ActionListener {
    private AppContext project;
    private DataFile records;
    private DataTableModel model;
    private JTable table;
	private JPopupMenu headerMenu;
	private JPopupMenu rowMenu;
	/**
	 * Stacks supplied by the caller: addAction applies to undoStack and empties redoStack, while
	 * undo applies to redoStack. Their emptiness drives flags 14 and 15.
	 */
	private Stack undoStack, redoStack;
    /**
     * Receives the current row through updateStatus, or -1 once rows are deleted or the structure
     * is reset.
     */
    private ProjectScreenPanel selectionTracker;

    // Class of the cell value interface "FieldValue", loaded by name on first use.
    public static Class cachedValueClass;

    /**
     * The model is built before the JTable that shows it. Row selection allows several intervals
     * and column selection allows one column, so at most one column is selected. The -1 entries
     * sit between groups of action IDs in both popup menus.
     */
    public RecordTablePane(AppContext project, DataFile records, Stack undoStack, Stack redoStack, ProjectScreenPanel selectionTracker) {
        this.project = project;
        this.records = records;
		this.undoStack = undoStack;
		this.redoStack = redoStack;
        this.selectionTracker = selectionTracker;
        model = new DataTableModel(records, this);
        table = new JTable(model);
        setViewportView(table);
        table.setCellSelectionEnabled(true);
        table.setBackground(Color.LIGHT_GRAY);
        // With reordering off, view column i is always field i, which saveColumnWidths and
        // readColumnWidth rely on when they index fields by column position.
        table.getTableHeader().setReorderingAllowed(false);
        // Without auto-resize, preferred widths read from field properties stay as set instead of
        // being stretched to fill the viewport.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        ListSelectionModel m = table.getSelectionModel();
        m.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        m.addListSelectionListener(this);
        TableColumnModel cm = table.getColumnModel();
        cm.setColumnSelectionAllowed(true);
        m = cm.getSelectionModel();
        m.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        cm.addColumnModelListener(this);
        table.getTableHeader().addMouseListener(this);
        table.addMouseListener(this);
		// The ternary loads the class only once; when the renderer line runs, cachedValueClass is
		// already set, so both registrations use the same Class.
		table.setDefaultEditor(cachedValueClass == null ? (cachedValueClass = loadClass("FieldValue")) : cachedValueClass, new TypeCellEditor(0, project, records));
		table.setDefaultRenderer(cachedValueClass == null ? (cachedValueClass = loadClass("FieldValue")) : cachedValueClass, new ValueCellRenderer());
		ActionCatalog ac = project.editor;
		headerMenu = new JPopupMenu();
		ac.addToPopupMenu(headerMenu, 11);
		ac.addToPopupMenu(headerMenu, 12);
		ac.addToPopupMenu(headerMenu, 13);
		ac.addToPopupMenu(headerMenu, -1);
		ac.addToPopupMenu(headerMenu, 28);
		ac.addToPopupMenu(headerMenu, 29);
		rowMenu = new JPopupMenu();
		ac.addToPopupMenu(rowMenu, 18);
		ac.addToPopupMenu(rowMenu, 19);
		ac.addToPopupMenu(rowMenu, -1);
		ac.addToPopupMenu(rowMenu, 24);
		ac.addToPopupMenu(rowMenu, 25);
		// Both keystrokes reach actionPerformed with the commands "move-up" and "move-down", but
		// only while the table itself has focus.
		table.registerKeyboardAction(this, "move-up", KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.ALT_MASK), JComponent.WHEN_FOCUSED);
		table.registerKeyboardAction(this, "move-down", KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.ALT_MASK), JComponent.WHEN_FOCUSED);
    }

	/**
	 * Falls back to 150 whenever the property is missing or unparsable, because any exception from
	 * parseInt is swallowed. For example "200" gives 200 and "wide" gives 150.
	 */
	private int readColumnWidth(int i) {
		int w = 150;
		try { w = Integer.parseInt(records.getFieldProperty(i, "column-width")); }
		catch (Exception e){}
		return w;
	}
    /**
     * Writes each column's current preferred width into the field of the same index, which assumes
     * the column model holds one column per field in field order.
     */
    private void saveColumnWidths() {
        int i, n = records.getFieldCount();
        for (i = 0; i < n; ++i)
            records.setFieldProperty(i, "column-width", String.valueOf(table.getColumnModel().getColumn(i).getPreferredWidth()));
    }

    /**
     * Resetting both anchors to -1 stops a later shift-extend from starting at the cell that was
     * selected before.
     */
    private void clearSelections() {
        table.clearSelection();
        table.getSelectionModel().setAnchorSelectionIndex(-1);
        table.getColumnModel().getSelectionModel().setAnchorSelectionIndex(-1);
    }

	/**
	 * A negative row or column means none in particular; each is moved to 0 when records or fields
	 * exist. The target rectangle assumes one row height for all rows, so row 3 with height 16
	 * gives y = 48. A row past the end uses the pane height as y. Row 0 or column 0 leaves that
	 * edge of the rectangle at 0.
	 */
	private void scrollToCell(int row, int column) {
		// For example onFieldRemoving(i) passes row -1, which becomes row 0 when records exist, so the
		// first cell of field i ends up selected.
		if (row < 0 && records.getRecordCount() > 0) row = 0;
		if (column < 0 && records.getFieldCount() > 0) column = 0;
		clearSelections();
		Rectangle bounds = new Rectangle();
		if (row >= records.getRecordCount()) {
			bounds.y = getHeight();
		} else if (row > 0) {
			bounds.height = table.getRowHeight(row);
			bounds.y = row * bounds.height;
		}
		if (column > 0 && column < records.getFieldCount()) {
			TableColumnModel cm = table.getColumnModel();
			// x is the sum of the preferred widths of all columns to the left; for widths 150 and
			// 90 and column 2, x = 240.
			int i; for (i = 0; i < column; ++i) bounds.x += cm.getColumn(i).getPreferredWidth();
			bounds.width = cm.getColumn(column).getPreferredWidth();
		}
	    table.scrollRectToVisible(bounds);
		// A cell is selected only when both indices are non-negative after clamping; with no
		// records the row stays -1 and only the status is updated.
		if (row >= 0 && column >= 0) {
			table.setRowSelectionInterval(row, row);
			table.setColumnSelectionInterval(column, column);
		}
		selectionTracker.updateStatus(row);
	}

	/**
	 * Builds a RowMapping from the record order that records.sortedIndices returns for the field
	 * and direction, so the reordering becomes a single entry added through addAction.
	 */
	private void insertRecord(int field, boolean ascending) {
		RowMapping action = new RowMapping(records.sortedIndices(field, ascending), field);
		addAction(action);
	}
	/**
	 * Callers pass either getRecordCount(), to add after the last record, or the row clicked in
	 * the row popup.
	 */
	private void appendRecord(int infer) {
		InsertRecordOperation action = new InsertRecordOperation(infer, null);
		addAction(action);
	}
	private void deleteRecord(int index) {
		RemoveRecordOperation action = new RemoveRecordOperation(index);
		addAction(action);
	}
	private void moveRecordUp(int index) {
		SwapBackAction action = new SwapBackAction(index);
		addAction(action);
	}
	private void moveRecordDown(int index) {
		SwapAction action = new SwapAction(index);
		addAction(action);
	}

	/**
	 * Sets the enable state for each action index. Flags 22 and 23 need exactly one selected row
	 * that is not the first or last, the same test actionPerformed makes. With five records and
	 * row 4 selected, flags[23] is false.
	 */
	public final void setFlags(boolean[] flags) {
        int i, n;
        
        boolean selectedColumn = table.getSelectedColumnCount() != 0;
        n = table.getSelectedRowCount();
        i = table.getSelectedRow();
        flags[8] = true;
        flags[9] = selectedColumn;
        flags[10] = selectedColumn;
        flags[11] = true;
        flags[12] = true;
        flags[13] = true;
        flags[14] = !undoStack.empty();
        flags[15] = !redoStack.empty();
        flags[16] = records.getFieldCount() != 0;
        flags[17] = n != 0;
        flags[18] = true;
        flags[19] = true;
        flags[22] = n == 1 && i != 0;
        flags[23] = n == 1 && i != records.getRecordCount() - 1;
        // selectedValue is an Integer only after handlePopup has stored a row or column; otherwise
        // flags 24 and 25 keep their previous values.
        Object selectedValue = project.editor.tag;
		if (selectedValue instanceof Integer) {
			i = ((Integer)selectedValue).intValue();
			flags[24] = i != 0;
			flags[25] = i != records.getRecordCount() - 1;
		}
		flags[26] = selectedColumn;
		flags[27] = selectedColumn;
		flags[28] = true;
		flags[29] = true;
	}

    /**
     * Any cell edit in progress is committed first, so the edited value is in the records before
     * an operation reads them. Returns true when this pane handled the ID and false to let the
     * caller handle it.
     */
    public final boolean handleCommand(int callbackID) { 
        int column, row;
        TableCellEditor c = table.getCellEditor();
        if (c != null) c.stopCellEditing();
        column = table.getSelectedColumn();
        row = table.getSelectedRow();
        // IDs 6 and 33 only save widths here and still fall through to return false.
        if (callbackID == 6 || callbackID == 33) saveColumnWidths();
        if (callbackID == 16) {
			appendRecord(records.getRecordCount());
			return true;
		}
        if (callbackID == 18) {
			// IDs 18, 19, 24, 25, 28 and 29 come from the popup menus, which stored an Integer in
			// selectedValue just before the menu was shown.
			appendRecord(((Integer)project.editor.tag).intValue());
			return true;
		}
		if (callbackID == 17) {
			if (MessageBoxes.showOkCancel(project.window, Messages.getFormatted("msg-delete-record", String.valueOf(table.getSelectedRowCount()))) == JOptionPane.OK_OPTION) {
				// The pairwise swap loop sorts the selection ascending, for example [5, 2, 7]
				// becomes [2, 5, 7], and the loop below then deletes 7, 5 and 2, each through its
				// own addAction call.
				int [] selected = table.getSelectedRows();
				for (int j = 0; j < selected.length - 1; ++j) {
					for (int k = j + 1; k < selected.length; ++k) {
						if (selected[j] > selected[k]) {
							int temp = selected[j];
							selected[j] = selected[k];
							selected[k] = temp;
						}
					}
				}
				// Delete from the highest row down so the remaining indices stay valid.
				for (int j = selected.length - 1; j >= 0; --j) {
					deleteRecord(selected[j]);
				}
			}
			return true;
		}
		if (callbackID == 19) {
			if (MessageBoxes.showOkCancel(project.window, Messages.getFormatted("msg-delete-record", "1")) == JOptionPane.OK_OPTION) {
				deleteRecord(((Integer)project.editor.tag).intValue());
			}
			return true;
		}
		if (callbackID == 22) {
			moveRecordUp(row);
			return true;
		}
		if (callbackID == 24) {
			moveRecordUp(((Integer)project.editor.tag).intValue());
			return true;
		}
		if (callbackID == 23) {
			moveRecordDown(row);
			return true;
		}
		if (callbackID == 25) {
			moveRecordDown(((Integer)project.editor.tag).intValue());
			return true;
		}
		if (callbackID == 26) {
			insertRecord(column, true);
			return true;
		}
		if (callbackID == 28) {
			insertRecord(((Integer)project.editor.tag).intValue(), true);
			return true;
		}
		if (callbackID == 27) {
			insertRecord(column, false);
			return true;
		}
		if (callbackID == 29) {
			insertRecord(((Integer)project.editor.tag).intValue(), false);
			return true;
		}
        return false;
    }

    /**
     * Returns the selected row index, or -1 when no row is selected.
     */
    public final int getSelectedRecord() {
        return table.getSelectedRow();
    }

    public final int getSelectedField() {
        return table.getSelectedColumn();
    }

    /**
     * Widths are saved first because an operation that fires a structure change rebuilds the
     * columns, and columnAdded then reads widths back from the field properties. A new action
     * empties redoStack, so earlier undone steps can no longer be redone.
     */
    public final void addAction(RecordOperation action) {
        saveColumnWidths();
		redoStack.clear();
        action.apply(records, undoStack, this);
    }

    /**
     * Unlike addAction, this passes redoStack to apply and leaves the redo history in place.
     */
    public final void removeAction(RecordOperation action) {
        saveColumnWidths();
        action.apply(records, redoStack, this);
    }

    /**
     * Rebuilds the columns, then scrolls to the record's row and the field's column.
     */
    public final void activate(int mode, int record, int field) {
        model.fireTableStructureChanged();
        scrollToCell(record, field);
    }

	/**
	 * Commits any pending edit and saves widths so the records are current, then always answers
	 * true.
	 */
	public final boolean deactivate() {
		TableCellEditor cellEditor = table.getCellEditor();
		if (cellEditor != null) cellEditor.stopCellEditing();
		saveColumnWidths();
		return true;
	}

	public final void onCellChanged(int i, int j) {
		model.fireTableCellUpdated(i, j);
		scrollToCell(i, j);
	}

	public final void onRecordRemoving(int i) {
		scrollToCell(i, -1);
	}

	/**
	 * The selection is cleared before the row-deleted event so the table holds no index past the
	 * new last row.
	 */
	public final void onRecordRemoved(int i) {
		clearSelections();
		model.fireTableRowsDeleted(i, i);
        selectionTracker.updateStatus(-1);
	}

	public final void onFieldRemoved() {
		clearSelections();
		model.fireTableStructureChanged();
        selectionTracker.updateStatus(-1);
	}

	public final void onRecordInserted(int i) {
		model.fireTableRowsInserted(i, i);
		scrollToCell(i, -1);
	}

	/**
	 * Repaints the two neighbouring rows i and i+1 (i = 2 gives rows 2 and 3), then selects row i.
	 */
	public final void onRecordMovedUp(int i) {
		model.fireTableRowsUpdated(i, i + 1);
		scrollToCell(i, -1);
	}

	/**
	 * Repaints rows i-1 and i (i = 2 gives rows 1 and 2), then selects row i.
	 */
	public final void onRecordMovedDown(int i) {
		model.fireTableRowsUpdated(i - 1, i);
		scrollToCell(i, -1);
	}

	/**
	 * After the columns are rebuilt, field i is selected (row 0 if records exist) before the
	 * message names that field.
	 */
	public final void onFieldChanged(int i) {
		model.fireTableStructureChanged();
		scrollToCell(-1, i);
		MessageBoxes.showInfo(project.window, Messages.getFormatted("msg-field-properties-changed", records.getFieldName(i)));
	}

	public final void onFieldInserted(int i) {
		model.fireTableStructureChanged();
		scrollToCell(-1, i);
	}

	public final void onFieldRemoving(int i) {
		scrollToCell(-1, i);
	}

	public final void onRecordsReordered(int i) {
		model.fireTableDataChanged();
		scrollToCell(-1, i);
	}

	public final void onFieldMovedUp(int i) {
		model.fireTableStructureChanged();
		scrollToCell(-1, i);
	}

	public final void onFieldMovedDown(int i) {
		model.fireTableStructureChanged();
		scrollToCell(-1, i);
	}

	/**
	 * Reloads all rows, selects row i and then reports completion.
	 */
	public final void onRowsImported(int i) {
		model.fireTableDataChanged();
		scrollToCell(i, -1);
		MessageBoxes.showInfo(project.window, Messages.getString("msg-import-complete"));
	}

    /**
     * Runs for every added column, including those JTable recreates after
     * fireTableStructureChanged, so saved widths come back after each structure change.
     */
    public final void columnAdded(TableColumnModelEvent e) {
        // Restore column widths stored in the field properties.
        TableColumn column;
        for (int i = e.getFromIndex(); i <= e.getToIndex(); ++i) {
        	(column = table.getColumnModel().getColumn(i)).setPreferredWidth(readColumnWidth(i));
        }                   
	}

	public final void columnRemoved(TableColumnModelEvent e) {
	}

	public final void columnMoved(TableColumnModelEvent e) {
	}

	public final void columnMarginChanged(ChangeEvent e) {
	}

	public final void columnSelectionChanged(ListSelectionEvent e) {
        project.editor.updateEnabled();
	}

	/**
	 * Besides refreshing action states, reports the selected row, or -1 when none, to the status
	 * tracker.
	 */
	public final void valueChanged(ListSelectionEvent e) {
        project.editor.updateEnabled();
        selectionTracker.updateStatus(table.getSelectedRow());
	}

    /**
     * Called on both press and release because Swing reports the popup trigger on press on some
     * platforms and on release on others. Clicks outside any column or row return without a menu.
     * The selection is cleared so only selectedValue identifies the target: a column for the
     * header menu's 28 and 29, a row for the row menu's 18, 19, 24 and 25.
     */
    private void handlePopup(MouseEvent e) {
        TableCellEditor source;
        if (e.isPopupTrigger() && e.getSource() == table.getTableHeader()) {
        	int column = table.columnAtPoint(e.getPoint());
        	if (column < 0) return;
            if ((source = table.getCellEditor()) != null) {
                source.stopCellEditing();
            }
            clearSelections();
        	project.editor.tag = new Integer(column);
        	project.editor.updateEnabled();
			headerMenu.show(e.getComponent(), e.getX(), e.getY());
        }
        if (e.isPopupTrigger() && e.getSource() == table) {
        	int row = table.rowAtPoint(e.getPoint());
        	if (row < 0) return;
            if ((source = table.getCellEditor()) != null) {
                source.stopCellEditing();
            }
            clearSelections();
        	project.editor.tag = new Integer(row);
        	project.editor.updateEnabled();
			rowMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    /**
     * A single left click on a header applies insertRecord for that column, ascending without
     * Shift and descending with Shift. The first click of a double click also has a count of 1 and
     * so triggers it.
     */
    public final void mouseClicked(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON1) {
            if (e.getSource() == table.getTableHeader()) {
                int column = table.columnAtPoint(e.getPoint());
                if (e.getClickCount() == 1 && column != -1) {
	                TableCellEditor cellEditor = table.getCellEditor();
	                if (cellEditor != null) cellEditor.stopCellEditing();
					insertRecord(column, (e.getModifiers() & MouseEvent.SHIFT_MASK) == 0);
					project.editor.updateEnabled();
                }
            }
        }
    }

    public final void mousePressed(MouseEvent e) {
        handlePopup(e);
    }
    
    public final void mouseReleased(MouseEvent e) {
        handlePopup(e);
    }
    
    public final void mouseEntered(MouseEvent e) {
    }
    
    public final void mouseExited(MouseEvent e) {
    }

    /**
     * Applies the same single-row and first/last-row guards as flags 22 and 23 before moving, then
     * refreshes the action states.
     */
    public final void actionPerformed(ActionEvent e) {
    	int i = table.getSelectedRow(), n = table.getSelectedRowCount();
        if (e.getActionCommand() == "move-up") {
        	if (n == 1 && i != 0) {
	            moveRecordUp(i);
	            project.editor.updateEnabled();
        	}
        } else if (e.getActionCommand() == "move-down") {
        	if (n == 1 && i != records.getRecordCount() - 1) {
	            moveRecordDown(i);
	            project.editor.updateEnabled();
        	}
        }
    }

    /**
     * Rethrows ClassNotFoundException as NoClassDefFoundError, an unchecked Error, so the call can
     * appear inside the constructor's ternary expressions without a try block.
     */
    private static Class loadClass(String n)
    {
        try {
            return Class.forName(n);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
