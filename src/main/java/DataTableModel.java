/*
 * Adapts a DataFile to a Swing table, with fields as columns and records as rows. Edits are not
 * written directly: setValueAt ignores a value equal to the current one and otherwise passes a
 * CellUndoRecord to the TableView as an action.
 */
import javax.swing.table.AbstractTableModel;

public final class DataTableModel extends AbstractTableModel {
    private DataFile table;
    private TableView commandSink;
    public static Class cellClass;

    public DataTableModel(DataFile m, TableView v) {
        table = m;
        commandSink = v;
    }

    public final int getColumnCount() {
        return table.getFieldCount();
    }

    public final String getColumnName(int column) {
        return table.getFieldName(column);
    }

    public final int getRowCount() {
        return table.getRecordCount();
    }

    public final Object getValueAt(int row, int column) {
        return table.getValue(row, column);
    }

    /**
     * Every cell is editable, and each change still goes through setValueAt.
     */
    public final boolean isCellEditable(int row, int column) {
        return true;
    }

    public final void setValueAt(Object value, int rowIndex, int columnIndex) {
        FieldValue val;

        // check for identical value
        val = (FieldValue) value;
        if (FieldTypes.valuesEqual(val, table.getValue(rowIndex, columnIndex))) return;

        commandSink.addAction(new CellUndoRecord(rowIndex, columnIndex, val));
    }

    /**
     * Every column reports the same class, which is loaded by name once and cached in the static
     * field shared by all models.
     */
    public final Class getColumnClass(final int columnIndex) {
        if (cellClass == null) return cellClass = loadClass("FieldValue");
        return cellClass;
    }

    private static Class loadClass(String name) {
        Class cl;
        try {
            cl = Class.forName(name);
        } catch (ClassNotFoundException e) {
            // should not happen
            throw new NoClassDefFoundError(e.getMessage());
        }
        return cl;
    }
}
