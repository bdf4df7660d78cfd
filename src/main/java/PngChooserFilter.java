/*
 * Lets file choosers show directories plus whatever PngFileFilter accepts, with a localized
 * description for the filter list.
 */
import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class PngChooserFilter extends FileFilter {
	
	private PngFileFilter delegate = new PngFileFilter();
	
	public final boolean accept(File f) {
		return (f.isDirectory() || delegate.accept(f));
	}
	
	public final String getDescription() {
		return Messages.getString("file-filter-png");
	}
	
}
