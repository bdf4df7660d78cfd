/**
 * Checked exception: a project file could not be read or is not a valid project file.
 */
public final class ProjectLoadException extends Exception {}
