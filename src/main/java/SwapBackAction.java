/*
 * A record operation that swaps record index with the one before it and pushes a SwapAction at
 * index-1 for undo. It then reports index-1 to the listener's onRecordMovedUp; for example, index 5 swaps
 * records 4 and 5.
 */
import java.util.Stack;

public final class SwapBackAction implements RecordOperation {

    public int index;

    public SwapBackAction(int index) {
        this.index = index;
    }

    public final void apply(DataFile dataFile, Stack undoStack, OperationListener listener) {
        undoStack.push(new SwapAction(this.index - 1));
        dataFile.swapRecords(this.index - 1, this.index);
        listener.onRecordMovedUp(this.index - 1);
    }
}
