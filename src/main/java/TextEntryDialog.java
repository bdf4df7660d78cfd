/*
 * Modal dialog with a five-row, fifty-column text area. enterText shows it and blocks until OK or
 * Cancel hides it. After OK it returns the text exactly as typed, untrimmed; it returns null when
 * the dialog was cancelled or closed.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Dialog to enter miscellaneous text.
 */

public final class TextEntryDialog extends EscapeDialog implements ActionListener
{
	private JTextArea textArea;
	/**
	 * Assigned only in the OK branch, so every other way out leaves it null.
	 */
	private String enteredText = null;

	private TextEntryDialog(JFrame parent)
	{
		super(parent, Messages.getString("registration-enter-key"));

		// Initialize the layout
		JPanel out = (JPanel) this.getContentPane();
		out.setLayout(new BorderLayout());
		// Ten-pixel margins on the top and sides. The bottom spacing comes from the button row's
		// FlowLayout gap.
		out.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

		this.textArea = new JTextArea(5, 50);
		out.add(new JScrollPane(this.textArea), BorderLayout.CENTER);

		// Initialize the buttons
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER,
			10, 10));
		out.add(buttons, BorderLayout.SOUTH);

		JButton okButton = new JButton(Messages.getString("button-ok"));
		buttons.add(okButton);
		getRootPane().setDefaultButton(okButton);
		okButton.setActionCommand("ok");
		okButton.addActionListener(this);

		JButton cancelButton = new JButton(Messages.getString("button-cancel"));
		buttons.add(cancelButton);
		cancelButton.setActionCommand("cancel");
		cancelButton.addActionListener(this);

		// Gives OK the same preferred size as Cancel so that the two buttons match.
		okButton.setPreferredSize(cancelButton.getPreferredSize());

		// Lay out and position the dialog
		pack();
		setModal(true);
		setResizable(false);
		setLocationRelativeTo(parent);
	}

	public final void actionPerformed(ActionEvent e)
	{
		if(e.getActionCommand() == "cancel")
			setVisible(false);
		else if(e.getActionCommand() == "ok")
		{
			this.enteredText = this.textArea.getText();
			setVisible(false);
		}
	}

	/**
	 * Open text entry dialog.
	 * @param parent window to attach as a parent
	 * @return text entered, null if cancelled
	 */

	public static String enterText(JFrame parent)
	{
		TextEntryDialog ted = new TextEntryDialog(parent);
		ted.show();
		ted.dispose();
		// The field is still readable after dispose(), which only releases the window's native
		// resources.
		return ted.enteredText;
	}
}
