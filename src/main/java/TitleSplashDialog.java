/*
 * Modal dialog that edits two attributes of a ScreenDefinition: "title" and "splash-screen". The
 * constructor copies both current values into text fields. The splash field is read-only and
 * changes only through the "..." button, which passes its text through app.chooseImage. showDialog
 * builds the dialog, blocks in show() until a button hides it, then disposes it and returns the
 * confirmed flag. Only OK writes back to the settings object, so Cancel or closing the window
 * leaves it untouched.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog which allows user to choose application title and splash screen.
 */

public final class TitleSplashDialog extends EscapeDialog
				     implements ActionListener
{
	private AppContext app;
	private ScreenDefinition settings;
	/**
	 * Set only by the OK branch. It stays false when the dialog is hidden any other way, and that
	 * is the value showDialog returns.
	 */
	private boolean confirmed;
	private JTextField titleField, splashField;

	private TitleSplashDialog(AppContext app, ScreenDefinition settings)
	{
		super(app.window, Messages.getString("ui-main-menu-title"));

		this.app = app;
		this.settings = settings;
		this.confirmed = false;

		// Initialize the layout
		JPanel out = (JPanel) getContentPane();
		out.setLayout(new BorderLayout());
		out.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

		// Zero rows with one column stacks the label, the field, the second label and the entry
		// row vertically in equal-height cells.
		JPanel body = new JPanel(new GridLayout(0, 1));
		out.add(body, BorderLayout.CENTER);

		// Create the form elements
		body.add(new JLabel(Messages.getString("ui-dlg-label-title")));

		this.titleField = new JTextField(40);
		body.add(this.titleField);
		this.titleField.setText(settings.getAttribute("title"));

		body.add(new JLabel(Messages.getString(
		    "ui-dlg-label-splash-screen")));

		JPanel splashEntry = new JPanel(new BorderLayout());
		body.add(splashEntry);

		this.splashField = new JTextField();
		splashEntry.add(this.splashField, BorderLayout.CENTER);
		this.splashField.setEditable(false);
		this.splashField.setText(settings.getAttribute("splash-screen"));

		JButton browse = new JButton("...");
		splashEntry.add(browse, BorderLayout.EAST);
		browse.setActionCommand("select-splash");
		browse.addActionListener(this);

		Dimension sz = this.splashField.getPreferredSize();
		// Makes the browse button square, with each side equal to the text field's preferred
		// height.
		browse.setPreferredSize(new Dimension(sz.height, sz.height));

		// Initialize the buttons
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER,
			10, 10));
		out.add(buttons, BorderLayout.SOUTH);

		JButton ok = new JButton(Messages.getString("button-ok"));
		buttons.add(ok);
		getRootPane().setDefaultButton(ok);
		ok.setActionCommand("ok");
		ok.addActionListener(this);

		JButton cancel = new JButton(Messages.getString("button-cancel"));
		buttons.add(cancel);
		cancel.setActionCommand("cancel");
		cancel.addActionListener(this);

		// Match button widths
		ok.setPreferredSize(cancel.getPreferredSize());

		// Lay out and position the dialog
		pack();
		setModal(true);
		setResizable(false);
		setLocationRelativeTo(app.window);
	}

	public final void actionPerformed(ActionEvent e)
	{
		if(e.getActionCommand() == "select-splash")
		{
			// Replaces the text with whatever app.chooseImage returns for it. The dialog stays open,
			// and nothing reaches settings until OK is pressed.
			this.splashField.setText(
				this.app.chooseImage(this.splashField.getText()));
			return;
		}

		if(e.getActionCommand() == "cancel")
		{
			setVisible(false);
			return;
		}

		if(e.getActionCommand() == "ok")
		{
			// The title is trimmed before it is stored; the splash value is stored exactly as
			// shown.
			String title = this.titleField.getText().trim();
			String splash = this.splashField.getText();

			this.settings.setAttribute("title", title);
			this.settings.setAttribute("splash-screen", splash);

			this.confirmed = true;
			setVisible(false);
		}
	}

	/**
	 * Choose application title and splash screen.
	 * @return true if settings were saved, false if cancelled
	 */
	static public boolean showDialog(AppContext app, ScreenDefinition settings)
	{
		TitleSplashDialog td = new TitleSplashDialog(app, settings);
		// For a modal dialog, show() blocks until setVisible(false) runs in actionPerformed.
		// confirmed is still readable after dispose().
		td.show();
		td.dispose();
		return td.confirmed;
	}
}
