/**
 * A field's value in one record: its type code (0 text, 1 number, 2 image), its label, and
 * whether it is empty and whether it is valid for its type.
 */
public interface FieldValue {
    public int getType();
    public String getLabel();
    public boolean isEmpty();
    public boolean isValid();
}
