/**
 * Checked exception with no fields or message, carrying only its type.
 */
public final class OperationException extends Exception {}
