/*
 * Builds and runs a modal dialog with two tabs: one with a text field and browse button for the
 * projects working directory, the other holding an EmulatorSettingsPanel. The static open method
 * constructs the dialog, blocks in show until the dialog is hidden, disposes it, then writes the
 * project list settings to disk. Every button reports to actionPerformed, which dispatches on the
 * action command. The browse button fills the text field from a directory chooser and Cancel only
 * hides the dialog. OK creates the directory, stores its absolute path under "working-path" and
 * has the emulator panel save its option before hiding.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public final class AppPropertiesDialog extends EscapeDialog
	implements ActionListener {

	/**
	 * Shows the working directory path; it is read back on OK and used as the chooser's starting
	 * directory.
	 */
	private JTextField workPathField;
	private EmulatorSettingsPanel emulatorPanel;
	/**
	 * Parent window, kept so the directory chooser and error boxes opened from actionPerformed are
	 * placed over it.
	 */
	private JFrame frame;

	/**
	 * Private, so callers go through open, which also disposes the dialog and saves settings
	 * afterwards.
	 */
	private AppPropertiesDialog(JFrame frame) {
		super(frame, Messages.getString("app-properties-title"));
		this.frame = frame;

		Settings projectList = MainFrame.getProjectList();
		JButton button;

		JPanel contentPane = (JPanel)getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

		JTabbedPane tabbedPane = new JTabbedPane();
		contentPane.add(tabbedPane);

		JPanel mainPanel = new JPanel(new BorderLayout());
		tabbedPane.addTab(Messages.getString("app-properties-main"), mainPanel);
		mainPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

		JPanel mainPanel2 = new JPanel(new GridLayout(0, 1));
		mainPanel.add(mainPanel2, BorderLayout.NORTH);

		mainPanel2.add(new JLabel(Messages.getString("app-properties-projects-dir")));

		JPanel panel = new JPanel(new BorderLayout());
		mainPanel2.add(panel);

		// Create a text field with the working path.

		workPathField = new JTextField(60);
		panel.add(workPathField, BorderLayout.CENTER);
		// Prefilled from the project list's "working-path" property, so the field starts with the
		// currently saved directory.
		workPathField.setText(projectList.getProperty("working-path"));

		// Add a button to show the File Chooser dialog box.

		button = new JButton("...");
		panel.add(button, BorderLayout.EAST);
		button.setActionCommand("select-work-directory");
		button.addActionListener(this);

		// Makes the browse button a square whose side equals the text field's preferred height, so
		// the two line up in the row.
		int height = workPathField.getPreferredSize().height;
		button.setPreferredSize(new Dimension(height, height));

		JPanel emulatorsPanel = new JPanel(new BorderLayout());
		tabbedPane.addTab(Messages.getString("app-properties-emulators"), emulatorsPanel);
		emulatorsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		JPanel emulatorsPanel2 = new JPanel(new BorderLayout());
		emulatorsPanel.add(emulatorsPanel2, BorderLayout.NORTH);

		emulatorPanel = new EmulatorSettingsPanel(frame);
		emulatorsPanel2.add(emulatorPanel, BorderLayout.NORTH);

		// Create OK and Cancel buttons.

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
		contentPane.add(buttonPanel, BorderLayout.SOUTH);

		button = new JButton(Messages.getString("button-ok"));
		buttonPanel.add(button);
		// Making OK the default button lets Enter confirm the dialog.
		getRootPane().setDefaultButton(button);
		button.setActionCommand("ok");
		button.addActionListener(this);

		button = new JButton(Messages.getString("button-cancel"));
		buttonPanel.add(button);
		button.setActionCommand("cancel");
		button.addActionListener(this);

		// Use same size for both buttons.

		JButton okButton = (JButton)buttonPanel.getComponent(0);
		JButton cancelButton = (JButton)buttonPanel.getComponent(1);
		okButton.setPreferredSize(cancelButton.getPreferredSize());

		// pack runs after every component is added so the size fits them all; modality makes show
		// in open block until setVisible(false).
		pack();
		setModal(true);
		setResizable(false);

		setLocationRelativeTo(frame);
	}

	public final void actionPerformed(ActionEvent event) {

		// Show the directory browser to allow the user to select a working
		// directory.

		if (event.getActionCommand() == "select-work-directory") {
			JFileChooser dialog = new JFileChooser();
			dialog.setAcceptAllFileFilterUsed(true);
			dialog.setCurrentDirectory(new File(workPathField.getText()));
			dialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			dialog.setMultiSelectionEnabled(false);
			// Only an approved choice changes the field; cancelling the chooser leaves the typed
			// path as it was.
			int result = dialog.showDialog(frame, Messages.getString("app-properties-select-dir"));
			if (result == JFileChooser.APPROVE_OPTION) {
				workPathField.setText(dialog.getSelectedFile().getAbsolutePath());
			}
		}

		// Close the dialog box without saving any changes.

		else if (event.getActionCommand() == "cancel") {
			setVisible(false);

		// Close the dialog box, and save any changes.

		} else if (event.getActionCommand() == "ok") {
			// A relative entry is resolved against the process's current directory, so the stored
			// path is always absolute.
			String workPath = new File(workPathField.getText()).getAbsolutePath();

			// Verify that the specified directory exists. Create it if necessary.

			try {
				FileUtils.createDirectories(workPath);
			} catch (DirectoryException ex) {
				MessageBoxes.showError(frame, Messages.getFormatted("msg-create-directory-error", workPath));
				// Returning here leaves the dialog open and the stored setting unchanged, so the
				// user can correct the path and press OK again.
				return;
			}

			// Save the settings and close the dialog box.

			Settings projectList = MainFrame.getProjectList();
			projectList.setProperty("working-path", workPath);
			// Emulator settings are handed back only on OK; Cancel skips this call.
			emulatorPanel.saveBuildOption();
			setVisible(false);
		}
	}

	// Open the Application Properties dialog box and wait for the user to make
	// changes.

	public static void open(JFrame frame) {
		AppPropertiesDialog dialog = new AppPropertiesDialog(frame);
		// show blocks here because the dialog is modal; dispose then releases its window
		// resources.
		dialog.show();
		dialog.dispose();

		// Save all the application settings to disk.

		Settings projectList = MainFrame.getProjectList();
		// Runs after the dialog closes by either button, so the project list is written to disk
		// after Cancel as well.
		projectList.save(frame);
	}
}
