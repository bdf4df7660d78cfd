/*
 * Record operation that, when applied, pushes a RemoveRecordOperation for recordIndex onto the stack.
 * It then inserts a record at that index in the data file, fills it from values if any were given,
 * and reports the insertion to the listener.
 */
import java.util.Stack;
import java.util.Vector;

public final class InsertRecordOperation implements RecordOperation {
	
	private int recordIndex;
	
	private Vector values;
	
	/**
	 * @param recordIndex index of the record inside the data file
	 * @param values field values, or null
	 */
	public InsertRecordOperation(int recordIndex, Vector values) {
		this.recordIndex = recordIndex;
		
		this.values = values;
	}
	public final void apply(DataFile dataFile, Stack stack, OperationListener listener) {		
		stack.push(new RemoveRecordOperation(recordIndex));
		
		dataFile.insertRecord(recordIndex);

		// When values is given, it must hold at least getFieldCount FieldValue entries; entry x
		// is passed as column x.
		if(values != null) {
			for(int x = 0; x < dataFile.getFieldCount(); x++)
				dataFile.setValue(recordIndex, x, (FieldValue)values.get(x));
		}
		listener.onRecordInserted(recordIndex);
	}
}
