/*
 * Accepts only regular files whose extension, as found by FileUtils.getExtension, equals "png"
 * ignoring case; directories are rejected.
 */
import java.io.File;
import java.io.FileFilter;

/**
 * To filter PNG files.
 */

public final class PngFileFilter implements FileFilter
{
	/**
	 * Component from interface FileFilter. Lets pass only files with the
	 * extension png (case insensitive).
	 */
	public final boolean accept(File f)
	{
		if (!f.isFile()) return false;
		String name = f.getName();
		String extension = FileUtils.getExtension(name);
		return extension.equalsIgnoreCase("png");
	}
}
