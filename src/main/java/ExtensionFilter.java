/*
 * The extension is the text after the last dot of the name, so "a.MBPR" passes, while "a.mbpr.bak"
 * and a name without a dot give the wrong or an empty extension and fail.
 */
import java.io.File;
import java.io.FileFilter;

/**
 * Accepts regular files whose extension is "mbpr", ignoring case.
 */
public final class ExtensionFilter implements FileFilter {

  public ExtensionFilter(ProjectFileFilter filter) {
    
  }
  
      // Interface FileFilter.
      
  public final boolean accept(File path) {
    String temp, ext;
    int fileDot;
    
    // Directories and paths that do not exist fail here, because isFile is false for them.
    if (!path.isFile())
      return false;
    temp = path.getName();
    fileDot = temp.lastIndexOf('.');
    ext = (fileDot < 0) ? "" : temp.substring(fileDot + 1);
    return ext.equalsIgnoreCase("mbpr");
  }
}
