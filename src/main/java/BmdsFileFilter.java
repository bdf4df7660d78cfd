/*
 * Accepts only regular files whose extension is bmds in any letter case; directories are rejected.
 */
import java.io.File;
import java.io.FileFilter;

public final class BmdsFileFilter implements FileFilter {
    public final boolean accept(File file) {
        if (!file.isFile()) return false;
        return FileUtils.getExtension(file.getName()).equalsIgnoreCase("bmds");
    }
}
