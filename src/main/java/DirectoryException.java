/**
 * Checked exception: a directory could not be created or is not a directory.
 */
public final class DirectoryException extends Exception {}
