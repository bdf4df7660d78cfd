/*
 * Static wrappers around JOptionPane that add localized titles. Each confirm variant turns closing
 * the window into CANCEL_OPTION.
 */
import javax.swing.JFrame;
import javax.swing.JOptionPane;

// Koleksi wrapping untuk MessageBox.

public final class MessageBoxes
{
	public static void showError(JFrame owner, String message)
	{
		JOptionPane.showMessageDialog(owner, message, Messages.getString("msg-title-error"), JOptionPane.ERROR_MESSAGE);
	}

	public static void showInfo(JFrame owner, String message)
	{
		JOptionPane.showMessageDialog(owner, message, Messages.getString("msg-title-info"), JOptionPane.INFORMATION_MESSAGE);
	}

	public static int showYesNoCancel(JFrame owner, String message)
	{
		int result = JOptionPane.showConfirmDialog(
			owner, message, Messages.getString("msg-title-prompt"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (result == JOptionPane.CLOSED_OPTION)
			result = JOptionPane.CANCEL_OPTION;
		return (result);
	}

	public static int showYesNo(JFrame owner, String message)
	{
		int result = JOptionPane.showConfirmDialog(
			owner, message, Messages.getString("msg-title-prompt"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		// There is no Cancel button here, yet closing the window still returns CANCEL_OPTION, so
		// callers can get three different values.
		if (result == JOptionPane.CLOSED_OPTION)
			result = JOptionPane.CANCEL_OPTION;
		return (result);
	}

	public static int showOkCancel(JFrame owner, String message)
	{
		int result = JOptionPane.showConfirmDialog(
			owner, message, Messages.getString("msg-title-prompt"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (result == JOptionPane.CLOSED_OPTION)
			result = JOptionPane.CANCEL_OPTION;
		return (result);
	}
}
