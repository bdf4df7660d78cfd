/*
 * Exports the records of a data file as a CSV file the user picks. exportCsv asks for a target
 * path, adds a ".csv" extension when none is given, confirms any overwrite, and takes the charset,
 * separator and header choice from a format dialog. It then writes an optional line of field names
 * and one line per record, with values separated by the chosen character, lines ended by CRLF and
 * every piece encoded through writeEncoded; a piece holding the separator, a quote or a line break
 * is quoted. The existing file is backed up before writing and the backup is deleted after
 * success. A failure shows a message and ends the export.
 */
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public final class CsvExporter {

	/**
	 * Encodes with the chosen charset name; an unknown name throws UnsupportedEncodingException,
	 * which exportCsv reports as an encoding error.
	 */
	private static void writeEncoded(OutputStream output, String text, String enc) throws IOException {
		byte[] encoded = text.getBytes(enc);
		output.write(encoded);
	}
	
	/**
	 * A value that holds the separator, a quote or a line break is put between quotes, with each
	 * of its quotes doubled, so it reads back as one value.
	 */
	private static String quote(String value, String sep) {
		if (value.indexOf(sep) < 0 && value.indexOf('"') < 0 && value.indexOf('\r') < 0 && value.indexOf('\n') < 0)
			return value;
		return '"' + value.replace("\"", "\"\"") + '"';
	}
	
	public static void exportCsv(AppContext context, DataFile dataFile) {
		JFileChooser dialog;
		File file;
		String path;
		CharsetTable charsetTable;
		String enc;
		int option;
		OutputStream output;
		int i, j;
		int columns, rows;
		
		dialog = new JFileChooser();
		dialog.setAcceptAllFileFilterUsed(false);
		dialog.setFileFilter(new CsvFileChooserFilter());
		dialog.setMultiSelectionEnabled(false);
		dialog.setCurrentDirectory(new File(MainFrame.getProjectList().getProperty("import-export-path")));
		option = dialog.showDialog(context.window, Messages.getString("ie-select-file"));
		// The browsed directory is remembered even when the dialog is cancelled.
		MainFrame.getProjectList().setProperty("import-export-path", dialog.getCurrentDirectory().getAbsolutePath());
		if (option != JFileChooser.APPROVE_OPTION)
			return;
		path = dialog.getSelectedFile().getAbsolutePath();
		if (FileUtils.getExtension(path).length() == 0)
			path += (path.charAt(path.length() - 1) == '.') ? "csv" : ".csv";
		file = new File(path);		

		/// Check whether we may overwrite the file.
		if (file.exists()) {
			option = MessageBoxes.showOkCancel(context.window, Messages.getFormatted("msg-overwrite-file-prompt", path));
			if (option != JOptionPane.OK_OPTION)
				return;
		}

		/// Get charset, separator and header option.
		charsetTable = CsvFormatDialog.showDialog(context.window);      
		if (null == charsetTable)
			return;

		/// Save file
		output = null;
		try {
		  
			/// Prepare saving.
		  	rows = dataFile.getFieldCount();
		  	columns = dataFile.getRecordCount();
			FileUtils.backupFile(file.getAbsolutePath());
			output = new FileOutputStream(file);
			enc = CharsetTable.getCharsetName(charsetTable.mode);

			/// Write header, if we have to.
			String sep = String.valueOf(charsetTable.separator);
			// Example: with fields a, b and c and separator ';', the header is "a;b;c" followed by
			// CRLF, with no separator after the last name.
			if (charsetTable.hasHeader) {
				for (i = 0; i < rows; i++) {
					// Save column label.
					writeEncoded(output, quote(dataFile.getFieldName(i), sep), enc);
					// Save separator.
					if (i != rows - 1)
						writeEncoded(output, sep, enc);
				}      
				// Newline.
				writeEncoded(output, "\r\n", enc);
			}
			/// Save content.
			for (i = 0; i < columns; i++) {
				// getValue takes the record index first and the field index second.
				for (j = 0; j < rows; j++) {
					// Data.
					writeEncoded(output, quote(dataFile.getValue(i, j).getLabel(), sep), enc);
					// Separator.
					if (j != rows - 1)
						writeEncoded(output, sep, enc);
				}           
				// Newline.
				writeEncoded(output, "\r\n", enc);
			}
			output.close();
			// The backup is deleted only after a successful close; every failure path returns
			// before this line.
			FileUtils.deleteBackup(file.getAbsolutePath());

		// Handle exception.
		} catch (FileNotFoundException e) {
			// Each handler closes the stream quietly before reporting, so the file is not left
			// open.
			try { if (output != null) output.close(); } catch (IOException ex) { }
			MessageBoxes.showError(context.window, Messages.getString("msg-disk-io-error"));
			return;
		} catch (UnsupportedEncodingException e) {
			try { if (output != null) output.close(); } catch (IOException ex) { }
			MessageBoxes.showError(context.window, Messages.getString("msg-encoding-error"));
			return;
		} catch (IOException e) {
			try { if (output != null) output.close(); } catch (IOException ex) { }
			MessageBoxes.showError(context.window, Messages.getString("msg-disk-io-error"));
			return;
		}
		// This is reached only when all writing succeeded, because every catch block returns.
		MessageBoxes.showInfo(context.window, Messages.getString("msg-export-complete"));
	}  
}
