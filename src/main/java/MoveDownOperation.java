/*
 * Swaps a field with the next one, pushes a MoveUpCommand for index + 1, and reselects the moved
 * field through onLabel.
 */
import java.util.Stack;

public final class MoveDownOperation implements RecordOperation {
	public int index;

	public MoveDownOperation(int recordIndex) {
		index = recordIndex;
	}

	public final void apply(DataFile dataFile, Stack redoStack, OperandVisitor visitor) {
		redoStack.push(new MoveUpCommand(index + 1));
		dataFile.swapFields(index, index + 1);
		visitor.onLabel(index + 1);
	}
}
