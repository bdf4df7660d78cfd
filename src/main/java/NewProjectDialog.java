/*
 * Modal dialog that collects the settings for a new project and prepares its folders on disk.
 * showNewProjectDialog shows it, disposes it once hidden, and returns a NewProjectResult only when
 * OK passed every check, otherwise null. The OK handler checks the extension and the subdirectory
 * and name fields, creates the parent directory, refuses a path open in another frame, asks before
 * overwriting an existing file, and creates the output and image subdirectories before building
 * the result. The browse button can replace the path field with a chosen file.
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class NewProjectDialog extends EscapeDialog implements ActionListener {
  /**
   * Parent for the file chooser and for every message box.
   */
  private JFrame owner;

  // Components
  private JTextField pathField;
  private JButton browseButton;
  private JTextField nameField;
  private JTextField imageDirField;
  private JTextField outputDirField;
  private JTextField midletField;
  private JTextField sourceField;

  // Dialog result
  private NewProjectResult result;

  private NewProjectDialog(JFrame owner) {
    super(owner, Messages.getString("project-new-dialog-title"));
    this.owner = owner;
    result = null;

    JPanel pane = (JPanel)getContentPane();
    pane.setLayout(new BorderLayout());
    pane.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

    JPanel main = new JPanel(new GridLayout(0, 1));
    pane.add(main, BorderLayout.CENTER);

    main.add(new JLabel(Messages.getString("project-file")));
    JPanel gray;
    gray = new JPanel(new BorderLayout());
    main.add(gray);

    // The default path puts the project in its own folder, e.g. working path /w gives
    // /w/untitled-project/untitled-project.mbpr with a / separator.
    final String path = MainFrame.getProjectList().getProperty("working-path");

    pathField = new JTextField(60);
    gray.add(this.pathField, "Center");
    pathField.setText(path + File.separator + "untitled-project" + File.separator + "untitled-project" + "." + "mbpr");

    browseButton = new JButton("...");
    gray.add(browseButton, BorderLayout.EAST);
    browseButton.setActionCommand("select");
    browseButton.addActionListener(this);
    // set the size of button
    {
      Dimension d = pathField.getPreferredSize();
      // Square button as tall as the text field.
      browseButton.setPreferredSize(new Dimension(d.height, d.height));
    }

    main.add(new JLabel(Messages.getString("project-name")));
    nameField = new JTextField();
    main.add(nameField);
    nameField.setText("Untitled");

    main.add(new JLabel(Messages.getString("project-image-subdirectory")));
    imageDirField = new JTextField();
    main.add(imageDirField);
    imageDirField.setText("images");

    main.add(new JLabel(Messages.getString("project-output-subdirectory")));
    outputDirField = new JTextField();
    main.add(outputDirField);
    outputDirField.setText("out");

    main.add(new JLabel(Messages.getString("project-midlet-name")));
    midletField = new JTextField();
    main.add(midletField);
    midletField.setText("midlet");

    main.add(new JLabel(Messages.getString("project-source-name")));
    sourceField = new JTextField();
    main.add(sourceField);
    sourceField.setText("data");

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
    pane.add(buttons, BorderLayout.SOUTH);

    JButton ok = new JButton(Messages.getString("button-ok"));
    buttons.add(ok);
    getRootPane().setDefaultButton(ok);
    ok.setActionCommand("ok");
    ok.addActionListener(this);

    JButton cancel = new JButton(Messages.getString("button-cancel"));
    buttons.add(cancel);
    cancel.setActionCommand("cancel");
    cancel.addActionListener(this);

    // set the size of buttons to smallest possible
    ok.setPreferredSize(cancel.getPreferredSize());

    pack();
    setModal(true);
    setResizable(false);
    setLocationRelativeTo(owner);
  }

  // Implementation of ActionListener interface
  public final void actionPerformed(ActionEvent e) {
    // The commands compared here are the same literals set in the constructor, so the reference
    // comparison matches.
    if (e.getActionCommand() == "select") {
      JFileChooser chooser;

      chooser = new JFileChooser();
      // Save type lets the user name a file that does not exist yet.
      chooser.setDialogType(JFileChooser.SAVE_DIALOG);
      chooser.setAcceptAllFileFilterUsed(true);
      chooser.setFileFilter(new ProjectFileFilter());

      chooser.setMultiSelectionEnabled(false);

      chooser.setCurrentDirectory(new File(MainFrame.getProjectList().getProperty("working-path")));
      // The chooser opens on the current path text; only an approved choice replaces the field.
      chooser.setSelectedFile(new File(pathField.getText()));

      int res = chooser.showDialog(owner, Messages.getString("project-new-project-select"));
      if (res != JFileChooser.APPROVE_OPTION) return;

      // selection ok
      pathField.setText(chooser.getSelectedFile().getAbsolutePath());
    } else if (e.getActionCommand() == "cancel") {
      setVisible(false);
    } else if (e.getActionCommand() == "ok") {
      // check for valid file name
      final String filePath = pathField.getText().trim();

      // Every field is trimmed first, so surrounding blanks reach neither the checks nor the
      // result.
      final String name = nameField.getText().trim();
      final String image = imageDirField.getText().trim();
      final String out = outputDirField.getText().trim();
      final String midlet = midletField.getText().trim();
      final String source = sourceField.getText().trim();

      File file1 = new File(filePath);
      // A relative path resolves against the process's current directory, and this absolute form
      // is used for every later check and in the result.
      final String path = file1.getAbsolutePath();

      // check extension
      final String ext = FileUtils.getExtension(path);
      // Compared case-insensitively, so an upper-case extension is accepted too.
      if (ext.compareToIgnoreCase("mbpr") != 0) {
        MessageBoxes.showError(owner, Messages.getFormatted("msg-project-file-extension-error", "mbpr"));
        return;
      }

      // validate sub directories
      if (!FileUtils.isSafeFileName(image)) {
        MessageBoxes.showError(owner, Messages.getFormatted("msg-error-chars-in-subdir", image));
        return;
      }
      if (!FileUtils.isSafeFileName(out)) {
        MessageBoxes.showError(owner, Messages.getFormatted("msg-error-chars-in-subdir", out));
        return;
      }

      // check for allowed characters in names
      if (!FileUtils.isSafeName(midlet)) {
        MessageBoxes.showError(owner, Messages.getFormatted("msg-error-midlet-file-name", midlet));
        return;
      }
      // An empty source name is allowed, but the midlet name has no such exemption.
      if ((source.length() != 0) && !FileUtils.isSafeName(source)) {
        MessageBoxes.showError(owner, Messages.getFormatted("msg-error-source-name", source));
        return;
      }

      // extract the directory path
      String dir = FileUtils.getParentPath(path);

      // make sure the directory exists
      try {
        // First change on disk: the parent directory stays created even if a later check or the
        // overwrite prompt stops the dialog.
        FileUtils.createDirectories(dir);
      } catch (DirectoryException ex) {
        MessageBoxes.showError(owner, Messages.getFormatted("msg-create-directory-error", dir));
        return;
      }

      // check for opened file from another project object
      MainFrame fr = MainFrame.findFrame(path);
      // A project file already open in another frame is refused.
      if (fr != null) {
        MessageBoxes.showError(owner, Messages.getString("msg-project-already-open"));
        return;
      }

      // check file overwrite
      File file = new File(path);
      if (file.exists()) {
        // Something that exists at the path but is not a file, such as a directory, is an access
        // error.
        if (!file.isFile()) {
          MessageBoxes.showError(owner, Messages.getFormatted("msg-file-access-error", path));
          return;
        }

        // Cancel here returns with the dialog still open for editing.
        if (MessageBoxes.showOkCancel(owner, Messages.getFormatted("msg-overwrite-file-prompt", path)) != JOptionPane.OK_OPTION) return;
      }

      // create sub directories
      if (out.length() != 0) {
        // Subdirectories sit beside the project file, e.g. dir/out; an empty field creates
        // nothing.
        String subDir = dir + File.separator + out;
        try {
          FileUtils.createDirectories(subDir);
        } catch (DirectoryException ex) {
          MessageBoxes.showError(owner, Messages.getFormatted("msg-create-directory-error", subDir));
          return;
        }
      }

      if (image.length() != 0) {
        String subDir = dir + File.separator + image;
        try {
          FileUtils.createDirectories(subDir);
        } catch (DirectoryException ex) {
          MessageBoxes.showError(owner, Messages.getFormatted("msg-create-directory-error", subDir));
          return;
        }
      }

      // Values are stored trimmed, with the absolute path.
      result = new NewProjectResult(path, name, image, out, midlet, source);
      setVisible(false);
    }
  }

  public static NewProjectResult showNewProjectDialog(JFrame parent) {
    NewProjectResult result;
    NewProjectDialog dlg = new NewProjectDialog(parent);
    dlg.show();
    // Runs only after the modal show returns, i.e. after a button hid the dialog.
    dlg.dispose();
    result = dlg.result;
    return result;
  }
}
