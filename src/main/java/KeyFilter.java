/*
 * Accepts only regular files whose last extension is "key" in any case. For example, "a.KEY"
 * passes, while "key" without a dot and directories fail.
 */
import java.io.File;
import java.io.FileFilter;

public final class KeyFilter implements FileFilter {

    public final boolean accept(File pathname) {
        if (!pathname.isFile()) {
            return false;
        }
        String filename = pathname.getName();
        int lastDotIndex = filename.lastIndexOf('.');
        String extension = lastDotIndex < 0 ? "" : filename.substring(lastDotIndex + 1);
        return extension.equalsIgnoreCase("key");
    }

}
