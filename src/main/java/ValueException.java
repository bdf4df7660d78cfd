/**
 * Checked exception carrying an error message.
 *
 */
public final class ValueException extends Exception
{
    /**
     * Passes msg to Exception, so getMessage returns it.
     */
    public ValueException(String msg)
    {
        super(msg);
    }
}
