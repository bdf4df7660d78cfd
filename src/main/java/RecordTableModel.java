/*
 * Table model that lists the fields of one record as rows of field name and value. setData chooses
 * the data file and record index and notifies listeners. With no data the table has no rows, and
 * no cell can be edited.
 */
import javax.swing.table.AbstractTableModel;

public final class RecordTableModel extends AbstractTableModel {
	
	private static final String[] columnNames = {
			Messages.getString("ui-table-header-field"),
			Messages.getString("ui-table-header-value")
	};
	
	private DataFile data = null;
	private int selectedIndex = -1;
	
	public final int getColumnCount() {
		return 2;
	}

	public final String getColumnName(int i) { return columnNames[i]; }
	
	public final int getRowCount() {
		// A zero row count while data is null means getValueAt is not asked for cells before
		// setData.
		return (null == data) ? 0 : data.getFieldCount();
	}

	public final Object getValueAt(int r, int c) {
		switch (c) {
			case 0: return data.getFieldName(r);
			// Uses the record index given to setData; it stays -1 until setData is called.
			case 1: return data.getValue(selectedIndex, r).getLabel();
			default: return "";
		}
	}
	
	public final boolean isCellEditable(int r, int c) {
		return false;
	}

	public final void setValueAt(Object value, int r, int c) { }
	
	public final void setData(DataFile data, int selectedIndex) {
		this.data = data;
		this.selectedIndex = selectedIndex;
		fireTableDataChanged();
	}
	
}
