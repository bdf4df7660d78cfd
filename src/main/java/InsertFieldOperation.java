/*
 * Inserts the given field at a column index, fills it per record from an optional list,
 * and pushes a RemoveFieldOperation entry onto the caller's stack before the insertion.
 */
import java.util.Stack;
import java.util.Vector;

public final class InsertFieldOperation implements RecordOperation {
  private int index;
  private Field field;
  private Vector values;

  public InsertFieldOperation(int index, Field field, Vector values) {
      this.index = index;
      this.field = field;
      this.values = values;
  }

  public final void apply(DataFile dt, Stack stack, OperationListener listener) {
    stack.push(new RemoveFieldOperation(index, dt.getTitleFieldIndex()));
    dt.insertField(index, field);
    // values
    if (values != null) {
      // When values is given, it must hold at least one entry per record; entry i becomes record
      // i's value in the new column.
      final int n = dt.getRecordCount();
      for (int i = 0; i < n; ++i) {
        dt.setValue(i, index, (FieldValue)values.get(i));
      }
    }
    listener.onFieldInserted(index);
  }
}
