/*
 * Holds one open project as a horizontal split pane, with a menu tree on the left and a source
 * editor on the right, and handles the project-level commands. Instances come only from
 * openProject or openProjectFile, and init must then be called with the frame and action catalog
 * before the panels are built and placed. Command state flows through setFlags and handleCommand: both
 * involve the editor panel and the tree panel, and handleCommand lets those panels handle an item before
 * the project-level commands are tried.
 */
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;

/**
 * Split pane of one open project: the menu tree on the left and the
 * source editor on the right. Handles the project level menu commands.
 *
 */
public final class AppContext extends JSplitPane implements CommandHandler
{
    private MenuTreePanel treePanel;
    private SourcePanel   editorPanel;

    /**
     * Frame and action catalog; both stay null until init runs.
     */
    public MainFrame    window;
    public ActionCatalog    editor;
    public Project          project;

    /**
     * Private so that contexts are made only through the static open methods; the panels are given
     * this context here, while window and editor are still null until init.
     */
    private AppContext(Project project)
    {
        super(JSplitPane.HORIZONTAL_SPLIT);
        this.project = project;
        treePanel = new MenuTreePanel(this);
        editorPanel = new SourcePanel(this);
    }

    public void init(MainFrame f, ActionCatalog e)
    {
        window = f;
        editor = e;

        treePanel.buildUi();
        setLeftComponent(treePanel);
        editorPanel.build();
        setRightComponent(editorPanel);
        // Sizes the divider from the panels' preferred sizes, which needs both components set
        // first.
        resetToPreferredSizes();

        // Small minimum sizes let the divider be dragged almost fully to either side.
        editorPanel.setMinimumSize(new Dimension(10, 10));
        treePanel.setMinimumSize(new Dimension(10, 10));
    }

    /**
     * True if the project, any of its files or its group carries a modified flag; checking stops
     * at the first one found.
     */
    private boolean hasUnsavedChanges()
    {
        if (project.modified) return true;
        for (int i = 0, count = project.getSourceCount(); i < count; i++)
        {
            if (project.getSource(i).modified) return true;
        }
        if (project.menuDocument.dirty) return true;
        return false;
    }

    /**
     * Returns whether the project may be closed. With nothing unsaved it closes at once; otherwise
     * the user decides.
     */
    public boolean confirmClose()
    {
        if (!hasUnsavedChanges())
        {
            return true;
        }
        int answer = MessageBoxes.showYesNoCancel ( window, Messages.getString("msg-saveall-prompt"));
        // No: close without saving, Cancel: cancel closing
        if (answer == JOptionPane.NO_OPTION)
        {
            return true;
        }
        else if (answer == JOptionPane.CANCEL_OPTION)
        {
            return false;
        }

        // Any other answer saves everything, then allows closing only if nothing is still marked
        // modified, so the project stays open if a save left something unsaved.
        saveAll();
        return !hasUnsavedChanges();
    }

    /**
     * Lets the user pick an image starting from imgName and returns the chooser's result;
     * PictureEditor stores that result as the screen's image name.
     */
    public String chooseImage(String imgName)
    {
        return ImageChooserDialog.chooseImage(this, imgName);
    }

    /**
     * Save errors are shown in a message box rather than thrown, so callers carry on either way.
     */
    private void saveProject()
    {
        try
        {
            project.save();
        }
        catch (ApplicationException e)
        {
            MessageBoxes.showError (window, Messages.getString("msg-project-file-save-error"));
        }
    }

    /**
     * Saves the project file if modified, then each modified data file, then the group, which is
     * saved whether or not it is marked modified. Each step reports its own error and the later
     * steps still run, so one failing file does not stop the others.
     */
    private void saveAll()
    {
        if (project.modified) saveProject();
        for (int i = 0, count = project.getSourceCount(); i < count; i++)
        {
            DataFile file = project.getSource(i);
            try
            {
                if (file.modified) project.getSource(i).save();
            }
            catch (SourceSaveException e)
            {
                MessageBoxes.showError (window, Messages.getFormatted("msg-source-save-error", project.getSource(i).fileName));
            }
        }
        try
        {
            project.menuDocument.save();
        }
        catch (CancelException e)
        {
            MessageBoxes.showError (window, Messages.getString("msg-ui-save-error"));
        }
    }

    /**
     * Loads a view for this project and, only if the loader returns one, shows it in the emulator
     * dialog inside a splash panel.
     */
    private void launchTask()
    {
        ViewLoader view = ViewLoader.load ( this );
        if (view != null)
        {
            EmulatorDialog.showEmulator(window, new SplashPanel(this, view));
        }
    }

    /**
     * Fills the command enable flags, indexed by the same numbers handleCommand handles: 3 (save project)
     * only while the project is modified, 6 (save all) while anything is unsaved, and 4, 5, 7, 36,
     * 37 and 38 always. The panels run afterwards and can set their own entries.
     */
    public void setFlags(boolean[] flags)
    {
        flags[7] = true;
        flags[3] = project.modified;
        flags[4] = true;
        flags[5] = true;
        flags[6] = hasUnsavedChanges();
        flags[36] = true;
        flags[37] = true;
        flags[38] = true;
        editorPanel.setFlags(flags);
        treePanel.setFlags(flags);
    }

    /**
     * Runs command item and returns true if it was handled. The editor panel gets the first
     * chance, then the tree panel; only items neither handles reach the project commands below,
     * and unknown items return false.
     */
    public boolean handleCommand(int item)
    {
        if (editorPanel.handleCommand(item)) return true;
        if (treePanel.handleCommand(item)) return true;

        if (item == 3)
        {
            saveProject();
        }
        else if (item == 4)
        {
            ProjectPropertiesDialog dlg = new ProjectPropertiesDialog(this);
            dlg.show();
            dlg.dispose();
            // The dialog is modal, so show returns only after it closes; the frame title is then
            // refreshed to reflect the project properties.
            window.updateTitle();
        }
        else if (item == 5)
        {
            ImageChooserDialog.addImage(this);
        }
        else if (item == 6)
        {
            saveAll();
        }
        else if (item == 36)
        {
            MidletGenerator.exportData(this);
        }
        else if (item == 37)
        {
            RunDialog.showAndRun(this);
        }
        else if (item == 38)
        {
            launchTask();
        }
        else
        {
            return false;
        }
        return true;
    }

    /**
     * Shows the new project dialog and builds a context for the created project. Returns null if
     * the dialog returns null or creation fails; failures are reported to owner first.
     */
    public static AppContext openProject(JFrame owner)
    {
        AppContext project = null;

        NewProjectResult r = null;
        try
        {
            r = NewProjectDialog.showNewProjectDialog(owner);
            if (r == null) return null;
            project = new AppContext(Project.createProject(r));
        }
        catch (ApplicationException e)
        {
            MessageBoxes.showError ( owner, Messages.getString("msg-project-save-error"));
        }
        catch (SourceLoadException e)
        {
            MessageBoxes.showError ( owner, Messages.getFormatted("msg-project-source-load-error", r.sourceName));
        }
        return project;
    }

    /**
     * Opens a project file unless some frame already has it, in which case that frame is focused
     * and null is returned. A load failure is reported and also gives null.
     */
    public static AppContext openProjectFile(JFrame owner, String file)
    {
        AppContext project = null;

        try
        {
            MainFrame frame;
            if ((frame = MainFrame.findFrame(file)) != null)
            {
                MessageBoxes.showError ( owner, Messages.getString("msg-project-already-open"));
                frame.requestFocus();
                return null;
            }
            Project p = Project.load( file );
            project = new AppContext( p );
        }
        catch (ProjectLoadException e)
        {
            MessageBoxes.showError ( owner, Messages.getFormatted("msg-project-load-error", file));
        }
        return project;
    }
}
