/**
 * Checked exception: a data file could not be read or is not a valid data file.
 */
public final class SourceLoadException extends Exception {}
