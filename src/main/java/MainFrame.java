/*
 * Runs the top-level windows, each holding at most one open project, and keeps state shared by all
 * frames in static fields: the recent-project list, the settings, the user key file and the list
 * of open frames. start must run first because the constructor adds to openFrames and updateTitle
 * reads settings. Each frame builds its menus and toolbar from action IDs in its own
 * ActionCatalog; setFlags marks which actions are enabled and handleCommand runs an action, first offering
 * the ID to the open project. Closing goes through closeProject and closeWindow, and the process
 * exits when the last frame closes.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 Main application frame. Each open project is displayed in its own frame window.
 */
public final class MainFrame extends JFrame implements CommandHandler, ActionListener {
    /**
     * Still null while the first frame is constructed; start assigns it right after.
     */
    private static Settings recentProjects;
    private static File userKeyFile;
    private static Settings2 settings;
    /**
     * Each frame adds itself in the constructor and is removed in closeWindow; its size decides
     * whether action 7 closes the window and whether the process exits.
     */
    private static Vector openFrames;
    
    private AppContext project;
    /**
     * The component currently in the centre: the project itself or a blank etched placeholder,
     * kept so rebuildCenterView can remove it next time.
     */
    private JComponent projectView;
	private JPanel centerPanel;
    private ActionCatalog actions;
    private JMenu helpMenu;
    private JMenu recentMenu;

    /**
     * Adds itself to openFrames first, which throws unless start has created the vector. The -1
     * entries sit between groups of action IDs in each menu and in the toolbar.
     */
    public MainFrame() {
        super();
        openFrames.add(this);
        project = null;
        projectView = null;
        actions = new ActionCatalog(this);
        JPanel cp = (JPanel)getContentPane();
        cp.setPreferredSize(new Dimension(750, 500));
        JMenuBar menubar = new JMenuBar();
        cp.add(menubar, BorderLayout.NORTH);
        // Created before the File menu so it can be placed there as a submenu; rebuildRecentMenu
        // fills it.
        recentMenu = new JMenu(Messages.getStringWithoutMnemonic("frame-last-projects"));
        recentMenu.setMnemonic(Messages.getMnemonicKey("frame-last-projects"));

        JMenu menu = new JMenu(Messages.getStringWithoutMnemonic("frame-menu-file"));
        menu.setMnemonic(Messages.getMnemonicKey("frame-menu-file"));
        menubar.add(menu);
        actions.addToMenu(menu, 1);
        actions.addToMenu(menu, 2);
        actions.addToMenu(menu, 3);
        actions.addToMenu(menu, 7);
        actions.addToMenu(menu, -1);
        menu.add(recentMenu);
        actions.addToMenu(menu, -1);
        actions.addToMenu(menu, 4);
        actions.addToMenu(menu, 5);
        actions.addToMenu(menu, -1);
        actions.addToMenu(menu, 6);
        actions.addToMenu(menu, -1);
        actions.addToMenu(menu, 42);
        actions.addToMenu(menu, -1);
        actions.addToMenu(menu, 0);

        menu = new JMenu(Messages.getStringWithoutMnemonic("frame-menu-ui"));
        menu.setMnemonic(Messages.getMnemonicKey("frame-menu-ui"));
        menubar.add(menu);
        actions.addToMenu(menu, 44);
        actions.addToMenu(menu, 45);
        actions.addToMenu(menu, 46);
        actions.addToMenu(menu, 47);
        actions.addToMenu(menu, 48);
        actions.addToMenu(menu, -1);
        actions.addToMenu(menu, 53);
        actions.addToMenu(menu, -1);
        actions.addToMenu(menu, 49);
        actions.addToMenu(menu, -1);
        actions.addToMenu(menu, 50);
        actions.addToMenu(menu, -1);
        actions.addToMenu(menu, 51);
        actions.addToMenu(menu, 52);

        menu = new JMenu(Messages.getStringWithoutMnemonic("frame-menu-source"));
        menu.setMnemonic(Messages.getMnemonicKey("frame-menu-source"));
        menubar.add(menu);
        actions.addToMenu(menu, 14);
        actions.addToMenu(menu, 15);
        actions.addToMenu(menu, -1);
        actions.addToMenu(menu, 30);
        actions.addToMenu(menu, 31);
        actions.addToMenu(menu, 32);
        actions.addToMenu(menu, -1);
        actions.addToMenu(menu, 33);
        actions.addToMenu(menu, -1);
        actions.addToMenu(menu, 34);
        actions.addToMenu(menu, 35);
        actions.addToMenu(menu, -1);
        actions.addToMenu(menu, 8);
        actions.addToMenu(menu, 9);
        actions.addToMenu(menu, 10);
        actions.addToMenu(menu, -1);
        actions.addToMenu(menu, 16);
        actions.addToMenu(menu, 17);
        actions.addToMenu(menu, 21);
        actions.addToMenu(menu, 20);
        actions.addToMenu(menu, -1);
        actions.addToMenu(menu, 22);
        actions.addToMenu(menu, 23);

        menu = new JMenu(Messages.getStringWithoutMnemonic("frame-menu-midlet"));
        menu.setMnemonic(Messages.getMnemonicKey("frame-menu-midlet"));
        menubar.add(menu);
        actions.addToMenu(menu, 36);
        actions.addToMenu(menu, 37);
        actions.addToMenu(menu, 38);
        
        helpMenu = new JMenu(Messages.getStringWithoutMnemonic("frame-menu-help"));
        helpMenu.setMnemonic(Messages.getMnemonicKey("frame-menu-help"));
        menubar.add(helpMenu);
        
        centerPanel = new JPanel(new BorderLayout());
        cp.add(centerPanel, BorderLayout.CENTER);
        
        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
		tb.setFloatable(false);
		tb.setRollover(true);
		centerPanel.add(tb, BorderLayout.NORTH);
		actions.addToToolBar(tb, 1);
        actions.addToToolBar(tb, 2);
        actions.addToToolBar(tb, 6);
        actions.addToToolBar(tb, -1);
        actions.addToToolBar(tb, 5);
        actions.addToToolBar(tb, -1);
        actions.addToToolBar(tb, 36);
        actions.addToToolBar(tb, 37);
        actions.addToToolBar(tb, 38);
        actions.addToToolBar(tb, -1);
        actions.addToToolBar(tb, 40);
        rebuildCenterView();
        actions.updateEnabled();
        // Capture window closing event. Do nothing by default.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
        	public final void windowClosing(WindowEvent e) {
        		getActions(MainFrame.this).perform(0);
        	}
        });
        rebuildHelpMenu();
        // For the first frame recentProjects is still null here, so the menu starts disabled and
        // start rebuilds it once the list exists.
        rebuildRecentMenu();
        setIconImage(ResourceLoader.loadIcon("icon").getImage());
        // pack sizes the frame to the 750 by 500 content pane, and a null relative component
        // centres it on the screen.
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    /**
     * Appends the project name in brackets when a project is open, and the unregistered suffix
     * while settings.registered is false.
     */
    public final void updateTitle() {
    	String title = "MobiDB-v2.0.3";
    	if (project != null) title += "-[" + project.project.name + "]";
        if (!settings.registered) title += Messages.getString("frame-unregistred-version");
    	setTitle(title);
    }
    
    /**
     * Rebuilt from scratch so action 41 appears only while settings.registered is false.
     */
    private void rebuildHelpMenu() {
        updateTitle();
        helpMenu.removeAll();
        actions.addToMenu(helpMenu, 40);
        actions.addToMenu(helpMenu, -1);
        actions.addToMenu(helpMenu, 43);
        actions.addToMenu(helpMenu, -1);
        if (!settings.registered) actions.addToMenu(helpMenu, 41);
        actions.addToMenu(helpMenu, 39);
    }
    private static void refreshAllFrames() {
        MainFrame window;
        for (Iterator i = openFrames.iterator(); i.hasNext(); ) {
        	(window = (MainFrame)i.next()).rebuildHelpMenu();
        }
    }
    /**
     * Writes the settings to the user key file and then rebuilds every frame's help menu, because
     * the registered state may have changed.
     */
    public static void saveSettings() {
        settings.save(userKeyFile.getAbsolutePath());
        refreshAllFrames();
    }

    /**
     * Each item's text is the project path, and with no action command set, JMenuItem reports that
     * text as the command that actionPerformed opens. A null or empty list leaves the menu
     * disabled.
     */
    private void rebuildRecentMenu() {
        recentMenu.removeAll();
        int i, count;
        if ((count = recentProjects == null ? 0 : recentProjects.getRecentProjectCount()) == 0) {
        	recentMenu.setEnabled(false);
        	return;
        }
    	recentMenu.setEnabled(true);
        JMenuItem item;
        for (i = 0; i < count; ++i) {
        	item = new JMenuItem(recentProjects.getRecentProject(i));
        	item.addActionListener(this);
        	recentMenu.add(item);
        }
    }

    private static void rebuildAllRecentMenus() {
        MainFrame window;
        for (Iterator i = openFrames.iterator(); i.hasNext(); ) {
        	(window = (MainFrame)i.next()).rebuildRecentMenu();
        }
    }
    
    /**
     * Compares paths ignoring case and returns the first frame with a match, or null.
     */
    public static MainFrame findFrame(String projectPath) {
        Iterator i;
        MainFrame frame;
        for (i = openFrames.iterator(); i.hasNext(); ) {
        	frame = (MainFrame)i.next();
        	if (frame.project != null && frame.project.project.path.compareToIgnoreCase(projectPath) == 0) return frame;
        }
        return null;
    }

    /**
     * The project is added straight into the panel as the centre component. revalidate makes the
     * layout pick up the swapped child.
     */
    private void rebuildCenterView() {
        if (projectView != null) centerPanel.remove(projectView);
        if (project != null) {
            centerPanel.add(project, BorderLayout.CENTER);
            projectView = project;
        } else {
            projectView = new JPanel();
            projectView.setBorder(BorderFactory.createEtchedBorder());
            centerPanel.add(projectView, BorderLayout.CENTER);
        }
        centerPanel.revalidate();
        updateTitle();
    }

    /**
     * An empty frame can always close; otherwise the project decides.
     */
    private boolean confirmClose() {
        if (project == null) return true;
        return project.confirmClose();
    }

    /**
     * If this frame already shows a project and the user picks the first option (0), a new frame
     * is built and the project is attached there. Otherwise it replaces this frame's project. init
     * runs before the view is rebuilt in both branches.
     */
    private void openProject(AppContext project) {
        if (this.project != null && MessageBoxes.showYesNo(this, Messages.getString("msg-new-frame-prompt")) == JOptionPane.YES_OPTION) {
            MainFrame newWindow = new MainFrame();
            newWindow.project = project;
            project.init(newWindow, newWindow.actions);
            newWindow.rebuildCenterView();
			newWindow.actions.updateEnabled();
        } else {
            // The project replaced here goes to the recent list, as one closed would.
            if (this.project != null) {
                recentProjects.addRecentProject(this.project.project.path);
                rebuildAllRecentMenus();
            }
            this.project = project;
            project.init(this, actions);
            rebuildCenterView();
            actions.updateEnabled();
        }
    }

    /**
     * Stops if the current project refuses to close, and saves the recent list before the dialog
     * opens.
     */
    private void showOpenProjectDialog() {
        if (!confirmClose()) return;
        recentProjects.save(this);
        AppContext newProject = AppContext.openProject(this);
        if (newProject != null) openProject(newProject);
    }

    private void chooseProject() {
        AppContext newProject;
        JFileChooser fileChooser;
        if (!confirmClose()) return;
        recentProjects.save(this);
        fileChooser = new JFileChooser();
        fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        fileChooser.setAcceptAllFileFilterUsed(true);
        fileChooser.setFileFilter(new ProjectFileFilter());
        fileChooser.setMultiSelectionEnabled(false);
        // The chooser starts in the "working-path" directory stored in the shared project list.
        fileChooser.setCurrentDirectory(new File(getProjectList().getProperty("working-path")));
        if (fileChooser.showDialog(this, Messages.getString("frame-select-project-title")) == JFileChooser.APPROVE_OPTION) {
            newProject = AppContext.openProjectFile(this, fileChooser.getSelectedFile().getAbsolutePath());
            if (newProject != null) openProject(newProject);
        }
    }

    /**
     * Returns false when the project refuses to close. A closing project's path is added to the
     * recent list and every frame's recent menu is rebuilt, then the list is saved.
     */
    private boolean closeProject() {
        if (!confirmClose()) return false;
		if (project != null) {
			recentProjects.addRecentProject(project.project.path);
			rebuildAllRecentMenus();
		}
        recentProjects.save(this);
        project = null;
        rebuildCenterView();
        return true;
    }
    /**
     * Exits the process after the last frame is disposed; otherwise it moves focus to the first
     * frame still open.
     */
    private void closeWindow() {
        if (!closeProject()) return;
        openFrames.remove(this);
        dispose();
        if (openFrames.size() == 0) System.exit(0);
        ((MainFrame)openFrames.get(0)).requestFocus();
    }
    // project list shared by each frame window.
    public static Settings getProjectList() {
    	return recentProjects;
    }
    public static Settings2 getSettings() {
    	return settings;
    }

    /**
     * Frame-level actions are always enabled; an open project then sets its own flags, and may
     * overwrite these.
     */
    public final void setFlags(boolean[] flags) {
        flags[1] = true;
        flags[2] = true;
        flags[42] = true;
        flags[0] = true;
        flags[40] = true;
        flags[43] = true;
        flags[41] = true;
        flags[39] = true;
        if (project != null) project.setFlags(flags);
    }

    /**
     * The project gets the first chance at every ID, so the switch below sees only IDs the project
     * did not handle. Returns false for IDs no one handles.
     */
    public final boolean handleCommand(int callbackID) {
    	if (this.project != null && this.project.handleCommand(callbackID)) return true;
        switch (callbackID) {
	        case 1:
	            showOpenProjectDialog();
	            break;
	        case 2:
	            chooseProject();
	            break;
	        case 7:
        		// With other frames open the whole window closes; with this frame alone only the
        		// project closes, so the application keeps running.
        		if (openFrames.size() > 1) closeWindow(); else closeProject();
	            break;
	        case 0:
	        	closeWindow();
	            break;
	        case 40:
				HelpWindow.show("index.htm");
				break;
			case 43:
		        // Launches an external command through Runtime.exec; an IOException when starting
		        // it is ignored.
		        try {
		            Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler http://www.homepage.example/");
		        } catch (IOException ex) {
		        }
				break;
			case 42:
				AppPropertiesDialog.open(this);
				break;
	        case 41:
	            RegistrationDialog.showDialog(this);
	            break;
	        case 39:
	        	AboutDialog.showAbout(this);
	        	break;
		    default:
		        return false;
		}
        return true;
    }
    // Event listener for selection of recent projects.
	public final void actionPerformed(ActionEvent e) {
        // As with the other ways to open a project, the current one must agree to close first. A
        // path that fails to open (null project) is removed from the recent list and every frame's
        // recent menu is rebuilt.
        String path = e.getActionCommand();
        if (!confirmClose()) return;
        AppContext newProject = AppContext.openProjectFile(this, path);
        if (newProject != null) {
            openProject(newProject);
            return;
        }
        recentProjects.removeRecentProject(path);
        rebuildAllRecentMenus();
	}
    // Start the application.
    public static void start(String openedFile) {
        new Preferences();
        settings = new Settings2();
		// Settings are loaded from user.key under the user's home directory only when that file
		// already exists.
		String homeDir = System.getProperty("user.home", "");
		File homeDirObj = new File(homeDir, "MobiDB\\config");
        userKeyFile = new File(homeDirObj, "user.key");
        if (userKeyFile.exists()) settings.load(userKeyFile.getAbsolutePath());
        // The vector must exist before the first frame is built, since the constructor adds to it.
        openFrames = new Vector();
        MainFrame firstWindow = new MainFrame();
        recentProjects = new Settings(firstWindow);
        firstWindow.rebuildRecentMenu();
        // Opens the file given on start-up or, if none, the first entry in the recent list.
        if (openedFile != null) {
	        AppContext newProject = AppContext.openProjectFile(firstWindow, openedFile);
	        if (newProject != null) firstWindow.openProject(newProject);
        } else if (recentProjects.getRecentProjectCount() != 0) {
	        AppContext newProject = AppContext.openProjectFile(firstWindow, recentProjects.getRecentProject(0));
	        if (newProject != null) firstWindow.openProject(newProject);
        }
        if (!settings.registered) RegistrationDialog.showDialog(firstWindow);
    }

    /**
     * Gives the window listener, and other code, access to a frame's private ActionCatalog.
     */
    public static ActionCatalog getActions(MainFrame frame) {
    	return frame.actions;
    }
}
