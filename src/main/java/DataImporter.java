/*
 * Imports a CSV file chosen by the user into the current data file. importFile runs a fixed
 * sequence: it asks for a file and then a format through CsvFormatDialog, reads the whole file as
 * bytes and decodes it with the charset of the chosen mode. It then splits the text into rows of
 * cells and hands the rows and the largest row width to ColumnImportDialog. A cancel ends the
 * import quietly, and a read or decoding error ends it with a message box.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.swing.JFileChooser;

/**
 * Static class for importing CSV files.
 */

public final class DataImporter
{
	/**
	 * Lets the user choose a CSV file and its format, reads the file, splits
	 * it into rows and cells and passes the result on to the dialog with
	 * which the columns are assigned to the fields of the current file.
	 * @param context The application context. Its window is the parent of
	 *        the resulting dialogs.
	 * @param currentFile The file into which the rows are imported
	 * @param view The view passed on to the column import dialog
	 */
	public static void importFile(AppContext context, DataFile currentFile, TableView view)
	{
		// Open a dialog with which the file to import can be chosen.
		JFileChooser dialog = new JFileChooser();
		dialog.setAcceptAllFileFilterUsed(false);
		dialog.setFileFilter(new CsvFileChooserFilter());
		dialog.setMultiSelectionEnabled(false);
		// The last directory used while importing or exporting is saved
		// in the attribute "import-export-path" of the settings.
		dialog.setCurrentDirectory(new File(MainFrame.getProjectList().getProperty("import-export-path")));
		int result = dialog.showDialog(context.window, Messages.getString("ie-select-file"));
		// Save the directory chosen by the user for future imports and exports.
		MainFrame.getProjectList().setProperty("import-export-path", dialog.getCurrentDirectory().getAbsolutePath());
		if (result != JFileChooser.APPROVE_OPTION) return;
		String filename = dialog.getSelectedFile().getAbsolutePath();

		// The file format must be chosen by the user.
		CharsetTable settings = CsvFormatDialog.showDialog(context.window);
		if (settings == null) return;

		// Load and parse the file in accordance with the chosen file format.
		// Each row is a vector of cell strings; maxSize is the largest
		// number of cells in any row.
		Vector rows = new Vector(100, 100); // Of Vector(of String)
		int maxSize = 0;
		// 1. Read the file contents as a block
		byte[] block;
		FileInputStream stream = null;
		try
		{
			File file = new File(filename);
			// The whole file is read in one block; the array size is the file length cast to int.
			block = new byte[(int) file.length()];
			stream = new FileInputStream(file);
			// A read that returns fewer bytes than the file length is treated like a read error
			// and reported by the catch below.
			if (stream.read(block) != block.length) throw new Exception();
			stream.close();
		}
		catch (Exception ex)
		{
			if (stream != null)
			{
				try { stream.close(); } catch (Exception ex1) {}
			}
			MessageBoxes.showError(context.window, Messages.getFormatted("msg-file-read-error", filename));
			return;
		}
		String text;
		// settings.mode selects the charset name; a charset the JVM does not support ends the
		// import with an encoding error.
		try { text = new String(block, CharsetTable.getCharsetName(settings.mode)); }
		catch (UnsupportedEncodingException ex)
		{
			MessageBoxes.showError(context.window, Messages.getString("msg-encoding-error"));
			return;
		}
		StringBuffer cell = new StringBuffer(256);
		int i;
		char ch;
		char separator = settings.separator;
		int count = text.length();
		// 2. Parse the file as a table
		i = 0;
		Vector row = new Vector(10, 10);
		cell.setLength(0);
		// A separator ends a cell, CR or LF ends a row, any other char below a space is dropped
		// and the rest is kept as cell text. A quotation mark that starts a cell opens a quoted
		// value, in which every char is text and a doubled mark stands for one; the next single
		// mark closes it. Other quotation marks are text. Example with separator ';':
		// "a;b\r\n\r\nc" gives the rows [a, b] and [c], because the LF and the second CR LF
		// meet an empty row and are skipped; maxSize becomes 2.
		boolean quoted = false;
		while (i != count)
		{
			ch = text.charAt(i++);
			if (ch == '"' && (quoted || cell.length() == 0))
			{
				if (quoted && i != count && text.charAt(i) == '"') cell.append(text.charAt(i++));
				else quoted = !quoted;
			}
			else if (quoted) cell.append(ch);
			else if (ch == separator)
			{
				// A separator char is interpreted as ending the current cell
				row.add(cell.toString());
				cell.setLength(0); // Reset the cell buffer
			}
			else if (ch == '\r' || ch == '\n')
			{
				// Linefeed or carriage return is interpreted as ending the
				// current row
				if (cell.length() != 0)
				{
					row.add(cell.toString());
					cell.setLength(0); // Reset the cell buffer
				}
				if (row.size() != 0) // Avoid empty rows, e.g. if there are two
				                     // (instead of one) newline sequences
				{
					// Append the row buffer to the list of rows
					rows.add(row);
					// Check if it is the largest so far
					if (row.size() > maxSize) maxSize = row.size();
					row = new Vector(10, 10); // Create a new row buffer
				}
			}
			else if (ch >= ' ') cell.append(ch);
		}

		// The text may end without a newline, so the last cell and row are flushed here under the
		// same rules as at a line break.
		if (cell.length() != 0) // If the last started cell has a content
		{
			row.add(cell.toString());
			cell.setLength(0); // Reset the cell buffer
		}
		if (row.size() != 0)
		{
			// Append the row buffer to the list of rows
			rows.add(row);
		}
		// The last row must also count for maxSize; an empty last row has size 0 and leaves it
		// unchanged.
		if (row.size() > maxSize) maxSize = row.size();

		// rows is now a list of vectors of strings = all the data cells as
		// used to update the current file.
		ColumnImportDialog.showDialog(context, currentFile, rows, maxSize, settings, view);

	} // End of method importFile
}
