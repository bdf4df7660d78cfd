/*
 * Record operation that swaps a record with the next one, first pushing a SwapBackAction onto
 * the back stack. Example: index 3 pushes an instruction for 4, swaps records 3 and 4, then
 * reports 4 to the listener.
 */
import java.util.Stack;

public final class SwapAction implements RecordOperation {
  
  public int index;
  
  public SwapAction(int index) {
    this.index = index;
  }
  
    /// Interface RecordOperation

  public final void apply(DataFile dataFile, Stack backStack, OperationListener listener) {
    backStack.push(new SwapBackAction(index + 1));
    dataFile.swapRecords(index, index + 1);
    listener.onRecordMovedDown(index + 1);
  }
}
