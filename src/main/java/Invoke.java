/*
 * Record-level operation that moves one field's column out of the data file onto the operand
 * stack. apply collects the field's value for every record in order and pushes them with the
 * field's index and definition as a ValueNode. It then notifies the visitor, removes the field,
 * optionally makes resultIndex the title field, and finally calls onReset.
 */
import java.util.Stack;
import java.util.Vector;

/**
* Push the values of a field for all records onto the stack, then remove the field.
*/

public final class Invoke implements RecordOperation
{
	public int methodIndex, resultIndex;		// set result to -1 to leave title field untouched

	/**
	 * Create the operation.
	 */
	public Invoke(int methodIndex, int resultIndex)
	{
		this.methodIndex = methodIndex;
		this.resultIndex = resultIndex;
	}


	/**
	 * Push the field's values, remove the field and set the result field as title field.
	 * @param stack operand stack
	 */
	public final void apply(DataFile data, Stack stack, OperandVisitor visitor)
	{
		// get the field's values into a vector
		int   recordCount = data.getRecordCount();
		Vector v = new Vector();
		for(int i = 0; i < recordCount; i++)
			v.add(data.getValue(i, methodIndex));
	
		// write it to the stack
		stack.push(new ValueNode(methodIndex, data.getField(methodIndex), v));

		// remove the field
		visitor.onJump(methodIndex);
		data.removeField(methodIndex);
		// A negative resultIndex leaves the title field alone. The index is applied after the
		// removal, so it counts positions without the removed field.
		if(resultIndex >= 0)
			data.setTitleField(resultIndex);
		visitor.onReset();
	}
}
