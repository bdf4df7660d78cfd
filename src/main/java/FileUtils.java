/*
 * Static helpers that work on path strings by splitting at the platform separator character and
 * the last dot. They also validate names, create directory trees, and keep one backup copy named
 * file + ".$$$". backupFile renames the original aside before it is overwritten, and deleteBackup
 * removes that copy after a write finishes; ImageChooserDialog uses them in that order.
 */
import java.io.File;

public final class FileUtils
{
    /**
     * Extracts the parent path.
     */

    public static String getParentPath(String path)
    {
        path = new File(path).getAbsolutePath();
        // The path is made absolute first, so a relative name still has a separator. For example,
        // "/a/b/c.txt" gives "/a/b", and "/x" gives "" on Unix.
        return path.substring(0, path.lastIndexOf(File.separatorChar));
    }

    /**
     * Gets the base name of a path string.
     */

    public static String getBaseName(String path)
    {
        int lastSep = path.lastIndexOf(File.separatorChar);
        // The directory part is removed before the dot is looked for, so a dot in a folder name is
        // never used.
        if (lastSep >= 0)
                path = path.substring(lastSep + 1);
        int lastDot = path.lastIndexOf('.');
        if (lastDot >= 0)
                path = path.substring(0, lastDot);
        return path;
    }

    /**
     * Gets the extension of a path string.
     */

    public static String getExtension(String path)
    {
        int lastSep = path.lastIndexOf(File.separatorChar);
        if (lastSep >= 0)
                path = path.substring(lastSep + 1);
        int lastDot = path.lastIndexOf('.');
            // Only the last dot counts, so "a.tar.gz" gives "gz", and a name without a dot gives
            // "".
            return (lastDot >= 0) ? path.substring(lastDot + 1) : "";
    }

    /**
     * Strip the extension off a path name.
     */

    public static String stripExtension(String path)
    {
        int lastSep = path.lastIndexOf(File.separatorChar);
        int lastDot = path.lastIndexOf('.');
        // The dot must come after the last separator. For example, "a.b/c" is returned unchanged,
        // while "a.b/c.png" gives "a.b/c".
        return (lastDot > lastSep) ? path.substring(0, lastDot) : path;
    }

    /**
     * Create all directories in a specified path.
     */

    public static void createDirectories(String path) throws DirectoryException
    {
        try
        {
            // Nothing to do if the directory already exists
            File file = new File(path);
            // An existing path that is a regular file falls through to mkdirs, which returns false
            // there and so ends in DirectoryException.
            if (file.exists() && file.isDirectory())
                return;

            // Create the directory
            if (!file.mkdirs())
                throw new Exception();
        }
        catch (Exception ex)
        {
            // Every failure, including the explicit throw above and any runtime exception, is
            // reported as a DirectoryException.
            throw new DirectoryException();
        }
    }

    /**
     * Checks if a name is safe to perform file I/O.
     */

    public static boolean isSafeFileName(String name)
    {
        // An empty name is accepted here, unlike in isSafeName.
        if (name.length() == 0)
            return true;

        char[] invalidChars = { '/', ':', '*', '?', '"', '<', '>', '|' };
        for (int i = 0; i < invalidChars.length; ++i)
            if (name.indexOf(invalidChars[i]) >= 0)
                return false;

        // Backslash is allowed as an inner separator but not at either end.
        if (name.charAt(0) == '\\' || name.charAt(name.length() - 1) == '\\')
            return false;

        for (int i = 0; i < name.length(); ++i)
            if (name.charAt(i) == '\\' && name.charAt(i + 1) == '\\')
                return false;

        return true;
    }

    /**
     * Checks if a string is safe to be used as identifier.
     */

    public static boolean isSafeName(String name)
    {
        // Unlike isSafeFileName, this rejects empty names and also any backslash.
        if (name.length() == 0)
            return false;

        char[] invalidChars = { '\\', '/', ':', '*', '?', '"', '<', '>', '|' };
        for (int i = 0; i < invalidChars.length; ++i)
            if (name.indexOf(invalidChars[i]) >= 0)
                return false;

        return true;
    }

    public static void backupFile(String fileName)
    {
        // Do not overwrite previous backup copy
        File backupFile = new File(fileName + ".$$$");
        // An existing backup is never replaced, so the oldest copy survives repeated calls. The
        // result of renameTo is ignored.
        if (backupFile.exists())
            return;

        // Save a backup copy if the original file exists
        File file = new File(fileName);
        if (file.exists())
                file.renameTo(backupFile);
    }

    public static void deleteBackup(String fileName)
    {
        // Delete the backup copy
        File backupFile = new File(fileName + ".$$$");
        if (backupFile.exists())
                backupFile.delete();
    }
}
