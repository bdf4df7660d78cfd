/*
 * File chooser filter that shows directories plus the files ExtensionFilter accepts, under a
 * localized description built with "mbpr".
 */
import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class ProjectFileFilter extends FileFilter {
  
  private ExtensionFilter acceptor;
  
  public ProjectFileFilter() {
    acceptor = new ExtensionFilter(this);
  }
  
    /// Interface FileFilter
  
  public final boolean accept(File path) {
    // Directories pass so the user can open them in the chooser.
    if (path.isDirectory())
      return true;
    return acceptor.accept(path);
  }

  public final String getDescription() {
    return Messages.getFormatted("file-filter-prj", "mbpr");
  }
}
