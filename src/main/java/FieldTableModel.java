/*
 * Read-only table model with one row per field of a DataFile. Its columns show the field's name,
 * type name, label and a list of its set flags. Each value is read from the spreadsheet every time
 * the table asks for it, so only the column headers and the column class are kept.
 */
import javax.swing.table.AbstractTableModel;

/**
 * Represents the fields of a spreadsheet to the table browser.
 */

public final class FieldTableModel extends AbstractTableModel
{
	/**
	 * Looked up once, when the class is initialised. The array order defines the column numbers
	 * that getValueAt switches on.
	 */
	private final static String[] COLUMN_NAMES =
	{
		Messages.getString("se-column-field-name"),
		Messages.getString("se-column-field-type"),
		Messages.getString("se-column-field-label"),
		Messages.getString("se-column-field-features"),
	};

	// Variables:
	private DataFile spreadsheet;

	// Cached column class
	public static Class columnClass;

	/**
	 * Create a new view onto a field list model.
	 * @param sheet			The spreadsheet to view fields of.
	 */

	public FieldTableModel(DataFile sheet)
	{
		this.spreadsheet = sheet;
	}

	/**
	 * Get the number of columns in the table.
	 */

	public final int getColumnCount()
	{
		return COLUMN_NAMES.length;
	}

	/**
	 * Get the name for one of the table columns.
	 */

	public final String getColumnName(int column)
	{
		return COLUMN_NAMES[column];
	}

	/**
	 * Get the number of rows in the table.
	 */

	public final int getRowCount()
	{
		return this.spreadsheet.getFieldCount();
	}

	/**
	 * Get the value of a given cell.
	 */

	public final Object getValueAt(int row, int column)
	{
		switch(column)
		{
			case 0:
				return this.spreadsheet.getFieldName(row);
			case 1:
			{
				int fieldType = this.spreadsheet.getFieldType(row);
				return FieldTypes.typeName(fieldType);
			}
			case 2:
				return this.spreadsheet.getFieldLabel(row);
			case 3:
			{
				// Builds a comma-separated list of the flags that are set, in the order show-null,
				// hidden, title, dictionary. A separator is added only when the buffer already has
				// text, and a field with no flags yields "".
				StringBuffer sb = new StringBuffer(64);
				if(this.spreadsheet.isShowNull(row))
				{
					if(sb.length() != 0)
						sb.append(", ");
					sb.append(
						Messages.getString("se-field-show-null"));
				}
				if(this.spreadsheet.isHidden(row))
				{
					if(sb.length() != 0)
						sb.append(", ");
					sb.append(
						Messages.getString("se-field-hidden"));
				}

				if(this.spreadsheet.isTitle(row))
				{
					if(sb.length() != 0)
						sb.append(", ");
					sb.append(
						Messages.getString("se-field-title"));
				}
				if(this.spreadsheet.isDictionary(row))
				{
					if(sb.length() != 0)
						sb.append(", ");
					sb.append(Messages.getString(
						"se-field-dictionary"));
				}
				return sb.toString();
			}
		}

		// Any column index beyond 3 gives an empty string.
		return "";
	}

	/**
	 * Can any of the fields be edited?
	 */

	public final boolean isCellEditable(int row, int col)
	{
		return false;
	}

	/**
	 * This method is not implemented because cells cannot be edited.
	 */

	public final void setValueAt(Object object, int row, int col)
	{
	}

	/**
	 * Get the class for a given column.
	 */

	public final Class getColumnClass(int column)
	{
		// Loads java.lang.Object once and keeps it in the static field. Every column therefore
		// reports Object, and JTable shows it as its toString text.
		if(columnClass == null)
			return columnClass = loadClass("java.lang.Object");

		return columnClass;
	}

	/**
	 * Load a class by name.
	 */

	private static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
