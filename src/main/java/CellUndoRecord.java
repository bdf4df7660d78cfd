/*
 * Undo entry that puts one cell's earlier value back. apply pushes a new record holding the value
 * it overwrites, so applying that record reverses the step, then calls listener.onCellChanged for the
 * cell.
 */
import java.util.Stack;

// Record operation sebagai log perubahan nilai suatu cell, untuk keperluan cell-undo.

public final class CellUndoRecord implements RecordOperation
{
	public int row;
	public int column;
	public FieldValue value;

	public CellUndoRecord(int row, int column, FieldValue value)
	{
		this.row = row;
		this.column = column;
		this.value = value;
	}

	public final void apply(DataFile dataFile, Stack undoStack, OperationListener listener)
	{
		// Ambil nilai saat ini untuk disimpan ke undo-stack lagi.
		undoStack.push(new CellUndoRecord(row, column, dataFile.getValue(row, column)));
		dataFile.setValue(row, column, value);
		listener.onCellChanged(row, column);
	}
}
