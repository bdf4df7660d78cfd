/**
 * Receives a selected name, and separately a name paired with an integer value.
 */
public interface Callback
{
    void onSelect(String name);
    void onChange(String name, int value);
}
