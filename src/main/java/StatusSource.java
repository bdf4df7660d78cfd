/**
 * Exposes an index, a label, and enabled and visible states for each implementor.
 */
public interface StatusSource {
    public int getIndex();
    public String getLabel();
    public boolean isEnabled();
    public boolean isVisible();
}
