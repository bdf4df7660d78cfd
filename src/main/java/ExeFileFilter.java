/*
 * Swing chooser filter that shows every directory, so the user can navigate, and the files
 * ExeNameFilter accepts; its description is localized.
 */
import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class ExeFileFilter extends FileFilter
{
    private ExeNameFilter nameFilter = new ExeNameFilter(this);

    public final boolean accept(File file)
    {
        if (file.isDirectory()) return true;

        return nameFilter.accept(file);
    }

    public final String getDescription()
    {
        return Messages.getString("file-filter-exe");
    }
}
