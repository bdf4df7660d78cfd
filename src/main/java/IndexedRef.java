/**
 * Plain holder that pairs a DataFile with an int index; both fields are public and mutable.
 */
public final class IndexedRef {
    public DataFile row;
    public int index;
    
    public IndexedRef(DataFile nRow, int nIndex) {
        row = nRow;
        index = nIndex;
    }
}
