/*
 * Swaps a field with the next one, pushes a MoveUpCommand for index + 1, and reselects the moved
 * field through onFieldMovedDown.
 */
import java.util.Stack;

public final class MoveDownOperation implements RecordOperation {
	public int index;

	public MoveDownOperation(int index) {
		this.index = index;
	}

	public final void apply(DataFile dataFile, Stack redoStack, OperationListener listener) {
		redoStack.push(new MoveUpCommand(index + 1));
		dataFile.swapFields(index, index + 1);
		listener.onFieldMovedDown(index + 1);
	}
}
