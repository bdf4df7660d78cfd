/*
 * Swaps a field with the one above it and pushes a MoveDownOperation for index - 1 so the swap can
 * be reversed; index must be at least 1.
 */
import java.util.Stack;

public final class MoveUpCommand implements RecordOperation
{
    public int index;

    public MoveUpCommand(int index)
    {
        this.index = index;
    }

    public void apply(DataFile f, Stack stack, OperationListener listener)
    {
        stack.push(new MoveDownOperation(index - 1));
        f.swapFields(index - 1, index);
        listener.onFieldMovedUp(index - 1);
    }
}
