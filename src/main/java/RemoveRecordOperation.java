/*
 * Pushes an InsertRecordOperation holding the index and field values of the record at index onto the stack, then
 * deletes that record from the file. The listener is notified before and after the removal.
 */
import java.util.Stack;
import java.util.Vector;

public final class RemoveRecordOperation implements RecordOperation
{
    public int index;

    public RemoveRecordOperation(int index)
    {
        this.index = index;
    }

    /**
     * onRecordRemoving is called before removeRecord and onRecordRemoved after it, both with the same index.
     */
    public final void apply(
        DataFile file, Stack stack, OperationListener listener)
    {
        // create view of record and place it onto the stack
        Vector record = new Vector(file.getFieldCount());
        for (int i = 0; i < file.getFieldCount(); i++)
        {
            record.add(file.getValue(index, i));
        }
        stack.push(new InsertRecordOperation(index, record));

        // remove the record row from the table
        listener.onRecordRemoving(index);
        file.removeRecord(index);
        listener.onRecordRemoved(index);
    }
}
