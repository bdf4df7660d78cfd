/*
 * Appends CSV rows as new records. apply skips a header row when settings.hasHeader is set and
 * appends one record per remaining row, pushing a RemoveRecordOperation for each. It stores the mapped
 * cells in their fields, then reports the number of the first new record to the listener.
 */
import java.util.Stack;
import java.util.Vector;

/**
 * An operation that appends imported CSV rows as new records to a file
 */

public final class RowLoader implements RecordOperation
{
	// The data to work on
	private Vector rows; // Of Vector (of String)
	/**
	 * Indexed by column of the row; each entry is the target field number, or negative when the
	 * column is not imported.
	 */
	private int columns[];
	private CharsetTable settings;
	
	public RowLoader(Vector rows, int columns[], CharsetTable settings)
	{
		this.rows = rows;
		this.columns = columns;
		this.settings = settings;
	}

	public final void apply(DataFile file, Stack stack, OperationListener listener)
	{
		int fieldCount = columns.length;
		
		int count = rows.size();
		// With a header and three rows, count becomes 2 and the loop reads rows 1 and 2; a header
		// alone gives 0, and the method returns without touching the file or the listener.
		if (count > 0 && settings.hasHeader) --count;
		if (count < 1) return; // Avoid creating a new record if no rows found

		// If the first row is a header, it is skipped
		int offset;
		if (settings.hasHeader) offset = 1;
		else                    offset = 0;
		
		int recordNumber = file.getRecordCount();

		// Append one record per row
		for (int i=0; i != count; ++i)
		{
			Vector row = (Vector) rows.get(i + offset);

			// Records are always appended at the current end, so number runs upward from
			// recordNumber, one per row.
			int number = file.getRecordCount();
			file.insertRecord(number);
			// Remember the new record on the stack
			stack.push(new RemoveRecordOperation(number));

			// Store the cells of the row in the fields they are mapped to
			for (int j=0; j != fieldCount; ++j)
			{
				// Only columns mapped to a field and present in the row
				if (columns[j] >= 0 && j < row.size())
				{
					String strField = (String) row.get(j);
					int type = file.getFieldType(columns[j]);
					// The cell text is converted by the type of the target field; values whose
					// isVisible is false are not stored.
					FieldValue source = FieldTypes.createValue(type, strField);
					// Only values reported as visible are stored
					if (source.isValid()) file.setValue(number, columns[j], source);
				}
			}
		}
		// Pass on the number of the first new record
		listener.onRowsImported(recordNumber);
	}
}
