/*
 * Reorders a table's records by a mapping, pushes a RowMapping that holds the inverse permutation
 * at the same level, and reports that level to the visitor. Example: mapping {2,0,1} inverts to
 * {1,2,0}.
 */
import java.util.Stack;

public final class RowMapping implements RecordOperation
{
    private int[] mapping;
    private int level;

    public RowMapping(int[] mapping, int level)
    {
        this.mapping = mapping;
        this.level = level;
    }

    public final void apply(
        DataFile table, Stack stack, OperandVisitor visitor)
    {
        // invert mapping and place it onto the stack
        int[] reverse = new int[table.getRecordCount()];
        for (int i = 0; i < reverse.length; i++)
        {
            reverse[mapping[i]] = i;
        }
        stack.push(new RowMapping(reverse, level));

        // reorder records in the table
        table.reorderRecords(mapping);
        visitor.onBranch(level);
    }
}
