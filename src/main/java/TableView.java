/**
 * Interface for a table that reports its size, records field mappings per file, and accepts or
 * withdraws record operations.
 */
public interface TableView extends FlagSet
{
	int getRowCount();

	int getColumnCount();

	void setFieldMapping(int fileNo, int leftField, int rightField);

	boolean isImporting();

	void addAction(RecordOperation action);

	void removeAction(RecordOperation action);
}
