/*
 * Undo-style record operation. apply saves the table's current field at fieldIndex and its title
 * field index as a new StackEntry on the stack. It then restores the stored field and title index
 * and notifies the visitor through onDecrement.
 */
import java.util.Stack;

/**
 * Saved field value.
 */

public final class StackEntry implements RecordOperation
{
	public int fieldIndex;
	public Field savedField;
	public int savedValue;

	public StackEntry(int fieldIndex, Field savedField, int savedValue)
	{
		this.fieldIndex = fieldIndex;
		this.savedField = savedField;
		this.savedValue = savedValue;
	}

	public final void apply(DataFile table, Stack stack, OperandVisitor vis)
	{
		// The pushed entry is the inverse of this one. For (2, F, 0) on a table whose title index
		// is 5 and whose field 2 is G, apply pushes (2, G, 5); applying that entry puts G and 5
		// back.
		stack.push(new StackEntry(this.fieldIndex,
			table.getField(this.fieldIndex),
			table.getTitleFieldIndex()));

		table.setTitleField(this.savedValue);
		table.setField(this.fieldIndex, this.savedField);
		vis.onDecrement(this.fieldIndex);
	}
}
