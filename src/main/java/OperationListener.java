/**
 * Callbacks that a record operation makes after it changes a data file, each receiving the record
 * or field it touched, except onFieldRemoved, which takes none. onRecordsReordered receives the
 * field that was sorted by, and onRowsImported the first imported record.
 */
public interface OperationListener
{
    void onCellChanged(int record, int field);
    void onRecordRemoving(int record);
    void onRecordRemoved(int record);
    void onRecordInserted(int record);
    void onRecordMovedUp(int record);
    void onRecordMovedDown(int record);
    void onFieldChanged(int field);
    void onFieldInserted(int field);
    void onFieldRemoving(int field);
    void onFieldRemoved();
    void onRecordsReordered(int field);
    void onFieldMovedUp(int field);
    void onFieldMovedDown(int field);
    void onRowsImported(int record);
}
