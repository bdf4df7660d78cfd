/**
 * Interface for a view of a data file that reports its selected record and field, is activated
 * and deactivated as the shown view changes, and accepts or withdraws record operations.
 */
public interface TableView extends CommandHandler
{
	int getSelectedRecord();

	int getSelectedField();

	void activate(int mode, int record, int field);

	boolean deactivate();

	void addAction(RecordOperation action);

	void removeAction(RecordOperation action);
}
