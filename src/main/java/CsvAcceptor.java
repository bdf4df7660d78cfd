/*
 * Accepts only an existing plain file whose extension is "csv" in any letter case.
 */
import java.io.File;
import java.io.FileFilter;

/**
 * Accepts plain files with a .csv extension.
 */

public final class CsvAcceptor implements FileFilter
{
	private CsvAcceptor(CsvFileChooserFilter dummy)
	{
	}

	/**
	 * Check whether the file is a .csv file.
	 *
	 * @param file		The file to test.
	 * @return Whether the file is a .csv file.
	 */

	public final boolean accept(File file)
	{
		if(!file.isFile())
			return false;

		String name = file.getName();

		/** Extract the file extension */

		int lastDot = name.lastIndexOf('.');
		// Takes the text after the last dot. "data.CSV" gives "CSV" and is accepted; "a.csv.bak"
		// gives "bak" and a name with no dot gives "", and both are rejected.
		String extension = (lastDot < 0 ? "" : name.substring(lastDot + 1));

		/** Check that it is an CSV file */

		if(extension.equalsIgnoreCase("csv"))
			return true;

		return false;
	}

	/**
	 * Both arguments are ignored; this constructor only forwards to the private one.
	 */
	public CsvAcceptor(CsvFileChooserFilter owner, CsvAcceptorMarker marker)
	{
		this(owner);
	}
}
