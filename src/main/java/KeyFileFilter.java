/*
 * A Swing file-chooser filter that accepts every directory, so the user can browse into it, and
 * decides on files with KeyFilter's rule.
 */
import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class KeyFileFilter extends FileFilter
{
    private KeyFilter keyFilter = new KeyFilter();

    public final boolean accept(File file)
    {
        if (file.isDirectory())
                return true;

        return(keyFilter.accept(file));
    }

    public final String getDescription()
    {
        return Messages.getString("file-filter-key");
    }
}
