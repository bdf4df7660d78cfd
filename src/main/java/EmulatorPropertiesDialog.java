/*
 * Modal editor for one EmulatorConfig. The constructor fills the name, executable, arguments and
 * working-directory fields from the given config and wires every button and popup item to
 * actionPerformed, which dispatches on the action command. The browse buttons open file or
 * directory choosers. The arguments button pops up a menu whose items insert placeholder text at
 * the caret. OK validates the fields and stores a new EmulatorConfig in result; showEmulatorDialog
 * creates, shows and disposes the dialog, then returns result.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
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
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

public final class EmulatorPropertiesDialog
extends EscapeDialog implements ActionListener
{
    private JTextField nameField;
    private JTextField executeFileField;
    private JTextField argumentsField;
    private JButton argumentsButton;
    private JTextField directoryField;

    /**
     * Parent for the file choosers and error boxes opened from actionPerformed.
     */
    private JFrame ownerFrame;
    /**
     * Set only by a successful OK, so it stays null when the dialog is dismissed any other way.
     */
    private EmulatorConfig result;

    /**
     * Popup of placeholder tokens; its items report this dialog as their listener, so their action
     * commands reach the final else branch of actionPerformed.
     */
    private JPopupMenu insertMenu;

    private EmulatorPropertiesDialog(JFrame owner, EmulatorConfig emulator)
    {
        super(owner, Messages.getString("emulator-properties-title"));

        ownerFrame = owner;
        // Reset here so that showEmulatorDialog returns null unless OK passes validation.
        result = null;

        // create layout of the dialog
        final Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        final JPanel centerPanel = new JPanel(new BorderLayout());
        contentPane.add(centerPanel, BorderLayout.CENTER);
        centerPanel.setBorder(BorderFactory.createEtchedBorder());

        // Zero rows and one column stack each added label and field panel vertically, one grid row
        // per component.
        final JPanel centerLayout = new JPanel(new GridLayout(0, 1));
        centerPanel.add(centerLayout, BorderLayout.NORTH);
        centerLayout.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        centerLayout.add(new JLabel(Messages.getString("emulator-properties-name")));
        nameField = new JTextField(40);
        centerLayout.add(nameField);
        nameField.setText(emulator.name);
        centerLayout.add(new JLabel(Messages.getString("emulator-properties-exe-file")));
        JPanel panel = new JPanel(new BorderLayout());
        centerLayout.add(panel);
        executeFileField = new JTextField();
        panel.add(executeFileField, BorderLayout.CENTER);
        executeFileField.setText(emulator.command);
        JButton button = new JButton("...");
        panel.add(button, BorderLayout.EAST);
        button.setActionCommand("select-execute-file");
        button.addActionListener(this);
        // The browse button is made a square as tall as the text field's preferred height, so it
        // lines up with the field in its row.
        int height = executeFileField.getPreferredSize().height;
        button.setPreferredSize(new Dimension(height, height));
        centerLayout.add(new JLabel(Messages.getString("emulator-properties-arguments")));
        panel = new JPanel(new BorderLayout());
        centerLayout.add(panel);
        argumentsField = new JTextField();
        panel.add(argumentsField, BorderLayout.CENTER);
        // The arguments field edits the config's descriptorOption.
        argumentsField.setText(emulator.descriptorOption);
        argumentsButton = new JButton("...");
        panel.add(argumentsButton, BorderLayout.EAST);
        argumentsButton.setActionCommand("select-arguments");
        argumentsButton.addActionListener(this);
        height = argumentsField.getPreferredSize().height;
        argumentsButton.setPreferredSize(new Dimension(height, height));
        centerLayout.add(new JLabel(Messages.getString("emulator-properties-directory")));
        panel = new JPanel(new BorderLayout());
        centerLayout.add(panel);
        directoryField = new JTextField();
        // Added without a constraint, which BorderLayout places in CENTER like the other two rows.
        panel.add(directoryField);
        directoryField.setText(emulator.workingDir);
        button = new JButton("...");
        panel.add(button, BorderLayout.EAST);
        button.setActionCommand("select-directory");
        button.addActionListener(this);
        height = directoryField.getPreferredSize().height;
        button.setPreferredSize(new Dimension(height, height));

        final JPanel eastPanel = new JPanel(new BorderLayout());
        contentPane.add(eastPanel, BorderLayout.EAST);

        final JPanel buttonPanel = new JPanel(new GridLayout(0, 1, 10, 10));
        eastPanel.add(buttonPanel, BorderLayout.NORTH);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        button = new JButton(Messages.getString("button-ok"));
        buttonPanel.add(button);
        // Pressing Enter in any field triggers OK through the root pane's default button.
        getRootPane().setDefaultButton(button);
        button.setActionCommand("ok");
        button.addActionListener(this);
        button = new JButton(Messages.getString("button-cancel"));
        buttonPanel.add(button);
        button.setActionCommand("cancel");
        button.addActionListener(this);

        insertMenu = new JPopupMenu();
        // The insertion branch of actionPerformed inserts whatever action command a menu item
        // reports into the arguments field.
        insertMenu.add(
            ResourceLoader.createMenuItem("${JAR_NAME}", "JAR file name", this));
        insertMenu.add(
            ResourceLoader.createMenuItem("${JAD_NAME}", "JAD file name", this));
        insertMenu.add(
            ResourceLoader.createMenuItem("${JAR_FILE}", "JAR file with path", this));
        insertMenu.add(
            ResourceLoader.createMenuItem("${JAD_FILE}", "JAD file with path", this));
        insertMenu.add(
            ResourceLoader.createMenuItem("${MIDLET_DIR}", "Midlet directory", this));

        // The dialog is packed before setLocationRelativeTo, so centering uses its final size;
        // being modal, show() blocks until it is hidden.
        pack();
        setModal(true);
        setResizable(false);
        setLocationRelativeTo(owner);
    }

    public final void actionPerformed(ActionEvent e)
    {
        // Dispatch runs on the command strings set on the buttons; any unmatched command is
        // treated as a placeholder token from insertMenu.
        if (e.getActionCommand() == "select-execute-file")
        {
            final JFileChooser chooser = new JFileChooser();
            chooser.setDialogType(JFileChooser.OPEN_DIALOG);
            chooser.setAcceptAllFileFilterUsed(true);
            chooser.setFileFilter(new ExeFileFilter());
            chooser.setMultiSelectionEnabled(false);
            // Preselects the current field text, so the chooser opens at the configured
            // executable.
            chooser.setSelectedFile(new File(executeFileField.getText()));
            int status = chooser.showDialog(ownerFrame,
                Messages.getString("emulator-properties-select-file"));
            // Cancelling the chooser leaves the field unchanged.
            if (status == JFileChooser.APPROVE_OPTION)
            {
                executeFileField.setText(
                    chooser.getSelectedFile().getAbsolutePath());
            }
        }
        else if (e.getActionCommand() == "select-arguments")
        {
            // Shows the popup just below the button's lower left corner.
            insertMenu.show(argumentsButton, 0, argumentsButton.getHeight());
        }
        else if (e.getActionCommand() == "select-directory")
        {
            final JFileChooser chooser = new JFileChooser();
            chooser.setAcceptAllFileFilterUsed(true);
            // The directory chooser starts in the current field text rather than selecting it.
            chooser.setCurrentDirectory(new File(directoryField.getText()));
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            chooser.setMultiSelectionEnabled(false);
            int status = chooser.showDialog(ownerFrame,
                Messages.getString("emulator-properties-select-dir"));
            if (status == JFileChooser.APPROVE_OPTION)
            {
                directoryField.setText(
                    chooser.getSelectedFile().getAbsolutePath());
            }
        }
        else if (e.getActionCommand() == "ok")
        {
            // check data
            String name = nameField.getText().trim();
            // All four values are trimmed; arguments and directory may be empty, but name and
            // executable must not be.
            String fileName = executeFileField.getText().trim();
            String arguments = argumentsField.getText().trim();
            String directory = directoryField.getText().trim();
            if (name.length() == 0)
            {
                MessageBoxes.showError(
                    ownerFrame, Messages.getString("msg-null-emulator-name"));
                // Returning here keeps the dialog open with result still null, so the user can
                // correct the entry.
                return;
            }
            if (fileName.length() == 0)
            {
                MessageBoxes.showError(
                    ownerFrame, Messages.getString("msg-null-execute-file-name"));
                return;
            }

            // A new config is built from the trimmed values; the emulator object passed in is
            // never modified.
            result = new EmulatorConfig(name, fileName, arguments, directory);
            // Hiding ends the modal show() call in showEmulatorDialog.
            setVisible(false);
        }
        else if (e.getActionCommand() == "cancel")
        {
            setVisible(false);
        }
        else
        {
            // insert text into arguments field
            int caretPosition = argumentsField.getCaretPosition();
            // Example: text "run " with the caret at 4 and token "${JAR_FILE}" (11 chars) becomes
            // "run ${JAR_FILE}" with the caret at 15, right after the insertion.
            StringBuffer buffer =
                new StringBuffer(argumentsField.getText());
            buffer.insert(caretPosition, e.getActionCommand());
            argumentsField.setText(buffer.toString());
            caretPosition += e.getActionCommand().length();
            argumentsField.setCaretPosition(caretPosition);
            // Focus moves to the arguments field so that typing continues at the new caret.
            argumentsField.requestFocus();
        }
    }

    /**
     * Blocks in show() until the dialog is hidden, then disposes it and returns result: a new
     * EmulatorConfig after a valid OK, otherwise null. The given emulator only seeds the fields.
     */
    public static EmulatorConfig showEmulatorDialog(
        JFrame ownerFrame, EmulatorConfig emulator)
    {
        EmulatorPropertiesDialog dialog =
            new EmulatorPropertiesDialog(ownerFrame, emulator);
        dialog.show();
        dialog.dispose();

        return dialog.result;
    }
}
