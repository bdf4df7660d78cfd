/*
 * A modal dialog lists the image files in the project's image folder that PngFileFilter accepts,
 * sorted by name, and shows a centred preview of the selected file. With a non-null current name
 * it works as a chooser: the list starts with an "empty" entry and offers select and cancel. With
 * a null name it shows the collection with only a close button. ImageActions drives the buttons
 * through the CommandHandler methods: setFlags reports which of the seven numbered actions are enabled,
 * and handleCommand carries out one of them. chooseImage returns selectedName after the dialog closes, and
 * only the select action changes that field from the name passed in.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class ImageChooserDialog extends EscapeDialog implements CommandHandler, ListSelectionListener
{
    private AppContext   context;

    private JList       imageList;
    private ImageIcon   preview;
    private JPanel      previewPanel;
    private ImageActions actions;

    /**
     * Also marks the mode: null means collection view. In chooser mode it holds the result, where
     * "" stands for the empty entry.
     */
    private String      selectedName;

    /**
     * List values are compared to this constant with ==. That works because reloadList adds this
     * exact String instance.
     */
    private static final String EMPTY_ITEM = Messages.getString("image-empty");

    private ImageChooserDialog(AppContext context, String currentName)
    {
        super(context.window, (currentName == null) ?
            Messages.getString("image-collection") :
            Messages.getString("image-choose"), true);

        this.context = context;

        selectedName = currentName;
        preview = null;

        actions = new ImageActions(this);

        JPanel contentPanel = (JPanel)getContentPane();

        contentPanel.setLayout(new BorderLayout());

        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.setRollover(true);
        contentPanel.add(toolbar, BorderLayout.NORTH);

        // Initialize the control panel
        actions.addToToolBar(toolbar, 0);
        actions.addToToolBar(toolbar, 1);
        actions.addToToolBar(toolbar, 2);
        actions.addToToolBar(toolbar, 3);

        JPanel centerPanel = new JPanel(new BorderLayout());
        contentPanel.add(centerPanel, BorderLayout.CENTER);

        JPanel listPanel = new JPanel(new BorderLayout());
        centerPanel.add(listPanel, BorderLayout.CENTER);

        imageList = new JList(new DefaultListModel());
        imageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scrollPane = new JScrollPane(imageList);
        listPanel.add(scrollPane, BorderLayout.CENTER);
        scrollPane.setPreferredSize(new Dimension(200, 200));
        imageList.addListSelectionListener(this);

        previewPanel = new JPanel() {

            public final void paintComponent(Graphics graphics)
            {
                super.paintComponent(graphics);
                if (preview != null)
                {
                    // Centres the icon in the panel. An icon larger than the panel gets a negative
                    // offset and is cropped evenly on both sides.
                    int x = (this.getWidth()  - preview.getIconWidth())  / 2;
                    int y = (this.getHeight() - preview.getIconHeight()) / 2;
                    preview.paintIcon(this, graphics, x, y);
                }
            }

        };
        previewPanel.setBorder(BorderFactory.createEtchedBorder());
        listPanel.add(previewPanel, BorderLayout.EAST);
        previewPanel.setPreferredSize(new Dimension(200, 200));

        JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
        centerPanel.add(southPanel, BorderLayout.SOUTH);

        if (currentName == null)
        {
            // Request to show the images as collection
            JButton closeButton = new JButton(actions.get(5));
            southPanel.add(closeButton);
            getRootPane().setDefaultButton(closeButton);
        }
        else
        {
            // Request to choose an image
            JButton selectButton = new JButton(actions.get(4));
            southPanel.add(selectButton);
            getRootPane().setDefaultButton(selectButton);
            southPanel.add(new JButton(actions.get(6)));
        }

        pack();
        setResizable(false);
        setLocationRelativeTo(context.window);

        // Load the images
        try
        {
            // Creates the folder before it is listed. If that fails, the error is shown and the
            // list is still loaded; listFiles then returns null, so the list is empty.
            FileUtils.createDirectories(context.project.getImageDirectory());
        }
        catch (DirectoryException ex)
        {
            MessageBoxes.showError(context.window, Messages.getFormatted(
                "msg-directory-access-error", context.project.getImageDirectory()));
        }
        reloadList();

        if (currentName != null)
        {
            // Show and select the current image
            String value = (currentName.length() == 0) ? EMPTY_ITEM : currentName;
            imageList.setSelectedValue(value, true);
        }

        // This call covers the case where nothing was selected, because then valueChanged never
        // ran to refresh the buttons.
        actions.updateEnabled();
    }

    /**
     * Reloads the image list.
     */

    private void reloadList()
    {
        DefaultListModel listModel = (DefaultListModel)imageList.getModel();
        listModel.removeAllElements();

        // The empty entry appears only in chooser mode, because selectedName is non-null only
        // there until the dialog closes.
        if (selectedName != null)
                listModel.addElement(EMPTY_ITEM);

        File imagePath = new File(context.project.getImageDirectory());
        File[] files = imagePath.listFiles(new PngFileFilter());
        if (files != null)
        {
            // An exchange sort compares each pair without regard to case. For example,
            // ["b.png","A.png"] is swapped to ["A.png","b.png"].
            for (int i = 0; i < files.length - 1; ++i)
                for (int j = i + 1; j < files.length; ++j)
                    if (files[i].getName().compareToIgnoreCase(files[j].getName()) > 0)
            {
                File tmp = files[i];
                files[i] = files[j];
                files[j] = tmp;
            }
            for (int i = 0; i < files.length; ++i)
                listModel.addElement(files[i].getName());
        }

        // Clearing the selection makes any existing preview be discarded through valueChanged.
        imageList.setSelectedIndex(-1);
    }

    private void importImage(File file)
    {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        boolean ioError = false;

        try
        {
            // Open the source image
            inputStream = new FileInputStream(file);

            // The copy keeps the source's file name inside the project image folder.
            String targetPath = context.project.getImageDirectory() + File.separator + file.getName();

            // Create the target image
            File targetFile = new File(targetPath);
            // The file is copied only if the source is not already the target, and either the
            // target is missing or the user confirms the overwrite (showOkCancel returning 0).
            if (!file.equals(targetFile) && (!targetFile.exists() ||
                MessageBoxes.showOkCancel(context.window, Messages.getFormatted(
                    "msg-image-already-exist", file.getName())) == JOptionPane.OK_OPTION))
            {
                // Backup previous image file
                FileUtils.backupFile(targetPath);

                outputStream = new FileOutputStream(targetFile);

                // Copy the image file
                byte[] buffer = new byte[4096];
                // Copies in 4096-byte chunks until read returns -1 at end of file.
                for (int c = 0; (c = inputStream.read(buffer)) >= 0; )
                        outputStream.write(buffer, 0, c);
                outputStream.flush();
            }

            // Delete the backup
            FileUtils.deleteBackup(targetPath);
        }
        catch (FileNotFoundException ex)
        {
            // This catch must come before IOException because FileNotFoundException is a subclass
            // of it.
            MessageBoxes.showError(context.window, Messages.getString("msg-file-not-found"));
        }
        catch (IOException ex)
        {
            ioError = true;
        }

        // Each stream is closed in its own try, so a failure closing one does not skip the other.
        // All I/O failures end in a single error message.
        try
        {
            if (inputStream != null)
                inputStream.close();
        }
        catch (IOException ex)
        {
            ioError = true;
        }

        try
        {
            if (outputStream != null)
                outputStream.close();
        }
        catch (IOException ex)
        {
            ioError = true;
        }

        if (ioError)
            MessageBoxes.showError(context.window, Messages.getString("msg-disk-io-error"));
    }

    private void renameSelected()
    {
        String value = (String)imageList.getSelectedValue();

        JOptionPane optionPane = new JOptionPane(Messages.getString("image-name"),
            JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
            optionPane.setWantsInput(true);
        // The name is split so the user edits only the base name. The original extension is added
        // back afterwards.
        String fileName = FileUtils.getBaseName(value);
        String extension = FileUtils.getExtension(value);
        optionPane.setInitialSelectionValue(fileName);
        JDialog dialog = optionPane.createDialog(context.window,
            Messages.getString("image-rename-title"));
        // The dialog from createDialog is modal, so show() returns only after the user closes it.
        dialog.show();
        dialog.dispose();

        // The value is null when the dialog was closed without a choice
        Integer result = (Integer)optionPane.getValue();
        // YES_OPTION has the same value as OK_OPTION, so this tests for the OK button.
        if (result != null && result.intValue() == JOptionPane.YES_OPTION)
        {
            String name = (String)optionPane.getInputValue();
            // An empty input gets no extension added.
            if (name.length() > 0)
                name = name + '.' + extension;
            String oldPath = context.project.getImageDirectory() + File.separator + value;
            String newPath = context.project.getImageDirectory() + File.separator + name;
            // On success the list is reloaded and the selection is cleared. Another image that
            // already has the new name is kept, and it, like a false result from renameTo, shows
            // the error.
            File target = new File(newPath);
            if ((target.equals(new File(oldPath)) || !target.exists()) && new File(oldPath).renameTo(target))
            {
                reloadList();
                return;
            }
            MessageBoxes.showError(context.window, Messages.getString("msg-cant-rename-file"));
        }
    }

    // Actions

    public final void setFlags(boolean[] flags)
    {
        // Refresh and import are always available
        flags[0] = true;
        flags[1] = true;

        // Rename and delete need a real image selected
        String name = (String)imageList.getSelectedValue();
        // The == test excludes the empty entry, which has no file behind it.
        if ((name != null) && (name != EMPTY_ITEM))
        {
            flags[2] = true;
            flags[3] = true;
        }

        // Select needs any selection; close and cancel are always available
        flags[4] = (name != null);
        flags[5] = true;
        flags[6] = true;
    }

    public final boolean handleCommand(int action)
    {
        // Each block runs the action with that number and returns true, and unknown numbers return
        // false.
        if (action == 0)
        {
            // Refresh the image list
            reloadList();
            return true;
        }

        if (action == 1)
        {
            // Import images to the project folder
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setFileFilter(new PngChooserFilter());
            fileChooser.setAcceptAllFileFilterUsed(false);
            fileChooser.setMultiSelectionEnabled(false);
            // The last folder comes from the project list property "append-image-path". It is
            // saved back whether or not the user approved.
            fileChooser.setCurrentDirectory(new File(MainFrame
                .getProjectList().getProperty("append-image-path")));
            int result = fileChooser.showDialog(this, Messages.getString("image-add"));
            MainFrame.getProjectList().setProperty("append-image-path", fileChooser
                .getCurrentDirectory().getAbsolutePath());

            if (result == JFileChooser.APPROVE_OPTION)
            {
                // Import images
                importImage(fileChooser.getSelectedFile());
                reloadList();
            }
            return true;
        }

        if (action == 2)
        {
            // Rename the selected image
            renameSelected();
            return true;
        }

        if (action == 3)
        {
            // Delete the selected image
            String selectedName = (String)imageList.getSelectedValue();
            if (MessageBoxes.showOkCancel(context.window, Messages.getFormatted(
                "msg-image-delete-prompt", selectedName)) == JOptionPane.OK_OPTION)
            {
                File file = new File(context.project.getImageDirectory() + File.separator + selectedName);
                // The result of delete is ignored, and the reloaded list shows what is actually on
                // disk.
                file.delete();
                reloadList();
            }
            return true;
        }

        if (action == 4)
        {
            // Close the dialog
            selectedName = (String)imageList.getSelectedValue();
            // The empty entry is returned to the caller as "".
            if (selectedName == EMPTY_ITEM)
                    selectedName = "";
            setVisible(false);
            return true;
        }

        // Close and cancel only hide the dialog, so selectedName keeps its initial value. On
        // cancel, chooseImage therefore returns the name it was given.
        if (action == 5 ||
            action == 6)
        {
            setVisible(false);
            return true;
        }

        return false;
    }

    public final void valueChanged(ListSelectionEvent event)
    {
        if (preview != null)
                preview.getImage().flush();
        preview = null;

        // This local shadows the field, so changing the selection does not change the result.
        String selectedName = (String)imageList.getSelectedValue();
        if ((selectedName != null) && (selectedName != EMPTY_ITEM))
        {
            preview = new ImageIcon(context.project.getImageDirectory() +
                File.separator + selectedName);
        }
        previewPanel.repaint();
        actions.updateEnabled();
    }

    // Dialog control

    public static String chooseImage(AppContext context, String currentName)
    {
        ImageChooserDialog dialog = new ImageChooserDialog(context, currentName);
        dialog.show();
        dialog.dispose();
        // The field is read after the dialog has been shown and disposed, and dispose does not
        // reset it.
        return dialog.selectedName;
    }

    public static void addImage(AppContext context)
    {
        ImageChooserDialog dialog = new ImageChooserDialog(context, null);
        dialog.show();
        dialog.dispose();
    }

}
