/*
 * Modal dialog that edits a text screen's title and body text. showDialog builds it, blocks in
 * show() until OK or Cancel hides it, disposes it and returns whether OK was pressed. Only OK
 * writes the trimmed fields back into the ScreenDefinition, so a cancelled dialog leaves the item
 * as it was.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Edit dialog for a text screen
 */
public final class TextItemDialog extends EscapeDialog implements ActionListener
{
	private ScreenDefinition item;
	/**
	 * Set only by the OK branch and read by showDialog after the dialog has closed.
	 */
	private boolean         confirmed;

	// dialog components
	private JTextField titleField;
	private JTextArea  textArea;

	private TextItemDialog(AppContext app, ScreenDefinition item)
	{
		super(app.window, Messages.getString("ui-text-screen-title"));
		this.item = item;
		confirmed = false;

		// layout
		JPanel panel = (JPanel)getContentPane();
		panel.setLayout(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		
		JPanel left = new JPanel(new BorderLayout());
		panel.add(left, BorderLayout.CENTER);

		// A one-column grid stacks the title label, the title field and the text label. The text
		// area fills the rest of the left panel below them.
		JPanel middle = new JPanel(new GridLayout(0, 1));
		left.add(middle, BorderLayout.NORTH);
		
		// general fields
		middle.add(new JLabel(Messages.getString("ui-dlg-label-title")));
		titleField = new JTextField(40);
		middle.add(titleField);
		titleField.setText(item.getAttribute("title"));

		middle.add(new JLabel(Messages.getString("ui-dlg-label-text")));
		textArea = new JTextArea(5, 40);
		left.add(new JScrollPane(textArea), BorderLayout.CENTER);
		textArea.setText(item.getAttribute("text"));

		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
		panel.add(buttonPane, BorderLayout.SOUTH);

		JButton buttonOk = new JButton(Messages.getString("button-ok"));
		buttonPane.add(buttonOk);
		getRootPane().setDefaultButton(buttonOk);
		buttonOk.setActionCommand("ok");
		buttonOk.addActionListener(this);

		JButton buttonCancel = new JButton(Messages.getString("button-cancel"));
		buttonPane.add(buttonCancel);
		buttonCancel.setActionCommand("cancel");
		buttonCancel.addActionListener(this);

		// show dialog
		buttonOk.setPreferredSize(buttonCancel.getPreferredSize());
		pack();
		// Being modal is what makes show() in showDialog wait until setVisible(false) is called.
		setModal(true);
		setResizable(false);
		setLocationRelativeTo(app.window);
	}
	
	//
	//	ActionListener
	//

	public final void actionPerformed(ActionEvent ae)
	{
		if(ae.getActionCommand() == "cancel")
		{
			// cancel
			setVisible(false);
		}
		else if(ae.getActionCommand() == "ok")
		{
			// read values
			String title = titleField.getText().trim();
			String text = textArea.getText().trim();

			// write back changes to project
			item.setAttribute("title", title);
			item.setAttribute("text", text);
			confirmed = true;
			setVisible(false);
		}
	}
	
	/**
	 * Show the dialog to let the user edit a text screen.
	 * @param app the app context
	 * @param item the text screen to edit, changes are saved
	 */
	public static boolean showDialog(AppContext app, ScreenDefinition item)
	{
		TextItemDialog dial = new TextItemDialog(app, item);
		// show() returns only after the modal dialog is hidden. confirmed can still be read after
		// dispose because it is a plain field.
		dial.show();
		dial.dispose();
		return dial.confirmed;
	}
}
