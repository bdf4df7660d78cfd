/*
 * Applies the platform look and feel, then starts the main window with the first command line
 * argument as file name, or with null when no argument is given.
 */
import javax.swing.UIManager;

public class Start
{
	/**
	 * Starts the application.
	 * @param args The command line arguments. The first entry, if present, is
	 *             passed on as a file name.
	 */
	public static void main(String[] args)
	{
		// Set look and feel to platform-specific
		String laf = UIManager.getSystemLookAndFeelClassName();
		// Any failure here is ignored, so Swing keeps its default look and feel.
		try { UIManager.setLookAndFeel(laf); } catch (Exception ex) {}

		// The first argument, if any, is handed on to the main window.
		String filename = null;
		if (args.length >= 1) filename = args[0];

		MainFrame.start(filename);
	}
}
