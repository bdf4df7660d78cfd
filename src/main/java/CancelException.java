/**
 * Checked exception with no fields or messages of its own; only its type carries meaning.
 */
public final class CancelException extends Exception
{
}
