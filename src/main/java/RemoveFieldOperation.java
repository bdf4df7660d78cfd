/*
 * Record-level operation that moves one field's column out of the data file onto the undo or
 * redo stack. apply collects the field's value for every record in order and pushes them with the
 * field's index and definition as an InsertFieldOperation. It then notifies the listener, removes the field,
 * optionally makes titleIndex the title field, and finally calls onFieldRemoved.
 */
import java.util.Stack;
import java.util.Vector;

/**
* Push the values of a field for all records onto the stack, then remove the field.
*/

public final class RemoveFieldOperation implements RecordOperation
{
	public int fieldIndex, titleIndex;		// set titleIndex to -1 to leave title field untouched

	/**
	 * Create the operation.
	 */
	public RemoveFieldOperation(int fieldIndex, int titleIndex)
	{
		this.fieldIndex = fieldIndex;
		this.titleIndex = titleIndex;
	}


	/**
	 * Push the field's values, remove the field and set the title field.
	 * @param stack undo or redo stack
	 */
	public final void apply(DataFile data, Stack stack, OperationListener listener)
	{
		// get the field's values into a vector
		int   recordCount = data.getRecordCount();
		Vector v = new Vector();
		for(int i = 0; i < recordCount; i++)
			v.add(data.getValue(i, fieldIndex));
	
		// write it to the stack
		stack.push(new InsertFieldOperation(fieldIndex, data.getField(fieldIndex), v));

		// remove the field
		listener.onFieldRemoving(fieldIndex);
		data.removeField(fieldIndex);
		// A negative titleIndex leaves the title field alone. The index is applied after the
		// removal, so it counts positions without the removed field.
		if(titleIndex >= 0)
			data.setTitleField(titleIndex);
		listener.onFieldRemoved();
	}
}
