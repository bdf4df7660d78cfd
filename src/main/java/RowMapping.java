/*
 * Reorders a table's records by a mapping, pushes a RowMapping that holds the inverse permutation
 * for the same field, and reports the sorted field to the listener. Example: mapping {2,0,1} inverts to
 * {1,2,0}.
 */
import java.util.Stack;

public final class RowMapping implements RecordOperation
{
    private int[] mapping;
    private int fieldIndex;

    public RowMapping(int[] mapping, int fieldIndex)
    {
        this.mapping = mapping;
        this.fieldIndex = fieldIndex;
    }

    public final void apply(
        DataFile table, Stack stack, OperationListener listener)
    {
        // invert mapping and place it onto the stack
        int[] reverse = new int[table.getRecordCount()];
        for (int i = 0; i < reverse.length; i++)
        {
            reverse[mapping[i]] = i;
        }
        stack.push(new RowMapping(reverse, fieldIndex));

        // reorder records in the table
        table.reorderRecords(mapping);
        listener.onRecordsReordered(fieldIndex);
    }
}
