/*
 * Table model with one row per field of a DataFile and three columns: field name, type name and
 * the field's value in the selected record. selectedRecord is passed to getValue as the record
 * index. Edits in the value column are not written to the file here but wrapped in CellUndoRecord
 * actions for the TableView. setSelectedRecord switches the record and refreshes the whole table.
 */
import javax.swing.table.AbstractTableModel;

public final class ResultTableModel extends AbstractTableModel
{
    private static final String[] columnNames =
    {
        Messages.getString("se-column-field-name"),
        Messages.getString("se-column-field-type"),
        Messages.getString("se-column-field-value")
    };

    private DataFile rows;
    /**
     * Record whose values fill column 2; -1 means none, in which case the column shows "-" and is
     * read-only.
     */
    public int selectedRecord;
    private TableView commandSink;

    public ResultTableModel(DataFile rows, TableView commandSink)
    {
        this.rows = rows;
        this.commandSink = commandSink;
        selectedRecord = -1;
    }

    public final int getColumnCount()
    {
        return 3;
    }

    public final String getColumnName(int index)
    {
        return columnNames[index];
    }

    public final int getRowCount()
    {
        // Rows are fields, so the row count is the file's field count, not its record count.
        return rows.getFieldCount();
    }

    public final Object getValueAt(int rowIndex, int columnIndex)
    {
        Object value = "";
        switch (columnIndex)
        {
            case 0:
                value = rows.getFieldName(rowIndex);
                break;
            case 1:
                value = FieldTypes.typeName(rows.getFieldType(rowIndex));
                break;
            case 2:
                if (selectedRecord == -1) value = "-";
                else value = rows.getValue(selectedRecord, rowIndex);
                break;
        }
        return value;
    }

    public final boolean isCellEditable(int rowIndex, int columnIndex)
    {
        if (columnIndex != 2) return false;
        if (selectedRecord == -1) return false;

        return true;
    }

    /**
     * Ignores other columns, the no-selection state and values equal to the current one, so no
     * empty action is recorded; a real change is passed to commandSink.addAction.
     */
    public final void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        if (columnIndex != 2) return;
        if (selectedRecord == -1) return;

        // get old and new values
        FieldValue newValue = (FieldValue)aValue;
        FieldValue oldValue = rows.getValue(selectedRecord, rowIndex);
        if (FieldTypes.valuesEqual(newValue, oldValue)) return;

        // hand the change over as an action
        commandSink.addAction(
            new CellUndoRecord(selectedRecord, rowIndex, newValue));
    }

    /**
     * Column 2 with a record selected reports the class loaded under the name "FieldValue", so the table
     * picks a renderer and editor for that type; every other cell reports Object. Each Class is
     * looked up once and cached in a static field.
     */
    public final Class getColumnClass(int columnIndex)
    {
        if (columnIndex != 2 || selectedRecord == -1)
        {
            if (objectClass == null)
            {
                objectClass = loadClass("java.lang.Object");
            }
            return objectClass;
        }

        if (valueClass == null)
        {
            valueClass = loadClass("FieldValue");
        }
        return valueClass;
    }

    public final void setSelectedRecord(int value)
    {
        // Skips the refresh when the selection is unchanged.
        if (selectedRecord == value) return;
        selectedRecord = value;
        fireTableDataChanged();
    }

    /**
     * A failed Class.forName is rethrown as an unchecked NoClassDefFoundError.
     */
    private static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    public static Class valueClass;
    public static Class objectClass;
}
