/*
 * Shows a modal window that gathers progress text in a read-only, line-wrapping log area, with a
 * one-line status field and a close button beneath it. Progress callbacks append their messages to
 * the log. logResult also copies the message into the status field and may recolour it. The dialog
 * listens to its own button and hides itself when the close command arrives.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class GenLogDialog extends EscapeDialog implements Callback, ActionListener {

	private JTextArea logArea;
	private JTextField statusField;
	
	public GenLogDialog(JFrame parent) {
		super(parent);
		setTitle(Messages.getString("gen-log-title"));
		
		JPanel panel = new JPanel(new BorderLayout());
		logArea = new JTextArea();
		logArea.setEditable(false);
		logArea.setLineWrap(true);
		panel.add(new JScrollPane(logArea), BorderLayout.CENTER);
		
		JPanel bottomPanel = new JPanel(new BorderLayout());
		statusField = new JTextField();
		statusField.setEditable(false);
		bottomPanel.add(statusField, BorderLayout.CENTER);
		JButton closeButton = new JButton(Messages.getString("gen-log-close"));
		closeButton.setActionCommand("close");
		closeButton.addActionListener(this);
		bottomPanel.add(closeButton, BorderLayout.EAST);
		panel.add(bottomPanel, BorderLayout.SOUTH);
		
		// The preferred size is set before pack(), so pack() sizes the window around this 400x300
		// content rather than around the empty components.
		panel.setPreferredSize(new Dimension(400, 300));
		
		setContentPane(panel);
		setModal(true);
		pack();
		setLocationRelativeTo(parent);
	}

	public final void appendLog(String text) {
		logArea.append(text);
	}
	
	public final void logMessage(String message) {
		logArea.append(message);
	}

	public final void logResult(String message, int status) {
		logArea.append(message);
		statusField.setText(message);
		// Only 1 and 4 change the colour, to red and green. Any other status leaves the previous
		// background in place.
		switch(status)
		{
		case 1:
			statusField.setBackground(Color.RED);
			break;
		case 4:
			statusField.setBackground(Color.GREEN);
		}
	}
	
	public final void actionPerformed(ActionEvent actionEvent) {
		if ("close" == actionEvent.getActionCommand()) {
			hide();
		}
	}
}
