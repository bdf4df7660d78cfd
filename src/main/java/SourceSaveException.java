/**
 * Checked exception: a data file could not be written.
 */
public final class SourceSaveException extends Exception {}
