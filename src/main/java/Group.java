/*
 * Record operation that, when applied, pushes a sort-key operation for fieldIndex onto the stack.
 * It then inserts a record at that index in the data file, fills it from values if any were given,
 * and reports the push to the visitor.
 */
import java.util.Stack;
import java.util.Vector;

public final class Group implements RecordOperation {
	
	private int fieldIndex;
	
	private Vector values;
	
	/**
	 * @param fieldIndex index of field inside data file table
	 * @param values field values, or null
	 */
	public Group(int fieldIndex, Vector values) {
		this.fieldIndex = fieldIndex;
		
		this.values = values;
	}
	public final void apply(DataFile dataFile, Stack stack, OperandVisitor visitor) {		
		stack.push(new SortKeyOperation(fieldIndex));
		
		dataFile.insertRecord(fieldIndex);

		// When values is given, it must hold at least getFieldCount StatusSource entries; entry x
		// is passed as column x.
		if(values != null) {
			for(int x = 0; x < dataFile.getFieldCount(); x++)
				dataFile.setValue(fieldIndex, x, (StatusSource)values.get(x));
		}
		visitor.onPush(fieldIndex);
	}
}
