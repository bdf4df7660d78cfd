/*
 * Declares one edit applied to a DataFile, given a stack and a listener.
 */
import java.util.Stack;

public interface RecordOperation {

	// Apply an operation to a data file.

	void apply(DataFile dataFile, Stack redoStack, OperationListener listener);
}
