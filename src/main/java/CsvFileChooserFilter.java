/*
 * Swing file-chooser filter for CSV files. Directories always pass so the user can browse into
 * them, and everything else is judged by the CsvAcceptor created once per filter.
 */
import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * This file filter only accepts .CSV files.
 */

public final class CsvFileChooserFilter extends FileFilter
{
	private CsvAcceptor csvFilter;

	/**
	 * Create a new CSV filter.
	 */

	public CsvFileChooserFilter()
	{
		this.csvFilter = new CsvAcceptor(this, null);
	}

	/**
	 * Check if a file should be shown in the filtered directory listing.
	 */

	public final boolean accept(File f)
	{
		if(f.isDirectory())
			return true;
		return this.csvFilter.accept(f);
	}

	/**
	 * Get a description of what this filter accepts.
	 */

	public final String getDescription()
	{
		return Messages.getString("file-filter-csv");
	}
}
