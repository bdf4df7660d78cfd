/*
 * Pushes a Group holding the index and field values of the record at index onto the stack, then
 * deletes that record from the file. The visitor is notified before and after the removal.
 */
import java.util.Stack;
import java.util.Vector;

public final class SortKeyOperation implements RecordOperation
{
    public int index;

    public SortKeyOperation(int index)
    {
        this.index = index;
    }

    /**
     * onLoad is called before removeRecord and onStore after it, both with the same index.
     */
    public final void apply(
        DataFile file, Stack stack, OperandVisitor visitor)
    {
        // create view of record and place it onto the stack
        Vector record = new Vector(file.getFieldCount());
        for (int i = 0; i < file.getFieldCount(); i++)
        {
            record.add(file.getValue(index, i));
        }
        stack.push(new Group(index, record));

        // remove the record row from the table
        visitor.onLoad(index);
        file.removeRecord(index);
        visitor.onStore(index);
    }
}
