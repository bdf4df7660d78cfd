/*
 * Shows already-parsed CSV rows, each a Vector of strings, as a read-only Swing table. When the
 * options' header flag is set, the first row supplies the column names and is hidden from the data
 * rows.
 */
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public final class CsvTableModel extends AbstractTableModel {

    private Vector rows;
	private int columnCount;
	private CharsetTable options;
	
	public CsvTableModel(Vector rows_, int columnCount_, CharsetTable options_) {
		super();
		rows = rows_;
		columnCount = columnCount_;
		options = options_;
	}
	
	public final int getColumnCount() {
		return columnCount;
	}
	
	public final String getColumnName(int columnIndex) {
		String result = null;
		Vector row;
		// Falls back to the localized field label plus the index, such as the label followed by 2,
		// when there is no header, the header row is too short, or its cell is null.
		if (options.hasHeader && (rows.size() > 0) && ((row = (Vector) rows.get(0)).size() > columnIndex)) {
			result = (String) row.get(columnIndex);
		}
		if (result == null) {
			result = Messages.getString("ie-field") + " " + String.valueOf(columnIndex);
		}
		return result;
	}
	
	public final int getRowCount() {
		int result = rows.size();
		if ((result > 0) && options.hasHeader) {
			result--;
		}
		return result;
	}
	
	public final Object getValueAt(int rowIndex, int columnIndex) {
		String result = "";
		// With a header, data row 0 is stored row 1. Cells missing from a short row show as an
		// empty string.
		int adjustedRowIndex = rowIndex;
		if (options.hasHeader) adjustedRowIndex++;
		Vector row = (Vector) rows.get(adjustedRowIndex);
		if (row.size() > columnIndex) {
			result = (String) row.get(columnIndex);
		}
		return result;
	}

	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}
	
}
