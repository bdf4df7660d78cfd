/*
 * Accepts regular files whose extension is "exe" in any letter case; a name without a dot has an
 * empty extension and is rejected. The constructor ignores its parent argument.
 */
import java.io.File;
import java.io.FileFilter;

public final class ExeNameFilter implements FileFilter
{
    ExeNameFilter(ExeFileFilter parent)
    {
    }

    public final boolean accept(File file)
    {
        if (file.isFile() == false) return false;

        String name = file.getName();
        int index = name.lastIndexOf('.');
        // Only the text after the last dot counts, so "tool.exe.bak" is rejected.
        String extension = (index < 0) ? "": name.substring(index + 1);
        return extension.equalsIgnoreCase("exe");
    }
}
