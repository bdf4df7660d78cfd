/*
 * Inserts a field of the given kind at a column index, fills it per record from an optional list,
 * and pushes an Invoke entry onto the caller's stack before the insertion.
 */
import java.util.Stack;
import java.util.Vector;

public final class ValueNode implements RecordOperation {
  private int index;
  private Field kind;
  private Vector children;

  public ValueNode(int index, Field kind, Vector children) {
      this.index = index;
      this.kind = kind;
      this.children = children;
  }

  public final void apply(DataFile dt, Stack stack, OperandVisitor visitor) {
    stack.push(new Invoke(index, dt.getTitleFieldIndex()));
    dt.insertField(index, kind);
    // children
    if (children != null) {
      // When children is given, it must hold at least one entry per record; entry i becomes record
      // i's value in the new column.
      final int n = dt.getRecordCount();
      for (int i = 0; i < n; ++i) {
        dt.setValue(i, index, (StatusSource)children.get(i));
      }
    }
    visitor.onReturn(index);
  }
}
