/*
 * Undo-style record operation. apply saves the table's current field at fieldIndex and its title
 * field index as a new RestoreFieldOperation on the stack. It then restores the stored field and title index
 * and notifies the listener through onFieldChanged.
 */
import java.util.Stack;

/**
 * Saved field definition and title field index.
 */

public final class RestoreFieldOperation implements RecordOperation
{
	public int fieldIndex;
	public Field savedField;
	public int savedTitleIndex;

	public RestoreFieldOperation(int fieldIndex, Field savedField, int savedTitleIndex)
	{
		this.fieldIndex = fieldIndex;
		this.savedField = savedField;
		this.savedTitleIndex = savedTitleIndex;
	}

	public final void apply(DataFile table, Stack stack, OperationListener listener)
	{
		// The pushed entry is the inverse of this one. For (2, F, 0) on a table whose title index
		// is 5 and whose field 2 is G, apply pushes (2, G, 5); applying that entry puts G and 5
		// back.
		stack.push(new RestoreFieldOperation(this.fieldIndex,
			table.getField(this.fieldIndex),
			table.getTitleFieldIndex()));

		table.setTitleField(this.savedTitleIndex);
		table.setField(this.fieldIndex, this.savedField);
		listener.onFieldChanged(this.fieldIndex);
	}
}
