/*
 * Drives the application's windows from the test thread. The helpers poll Window.getWindows for a
 * showing window or dialog, search component trees by type, and hand each change to the Swing
 * event thread through invokeAndWait or invokeLater. A modal dialog blocks the call that opens it,
 * so any action that shows one starts through invokeLater and is answered afterwards. The long
 * test opens a project from ProjectJobsTest and checks the data after each step across records,
 * undo, emulators, images, menus, CSV, fields, sources and switching projects.
 */
import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class StartTest {

	/**
	 * Polls every 100 ms up to 100 times, about ten seconds, and returns null instead of failing,
	 * so callers assert on the result.
	 */
	static <T> T waitForWindow(Class<T> type) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) return type.cast(w);
			}
			Thread.sleep(100);
		}
		return null;
	}

	/**
	 * Searches depth first in component order and returns the first match; the children of a
	 * matching component are not searched.
	 */
	static <T extends Component> T find(Container parent, Class<T> type) {
		for (Component c : parent.getComponents()) {
			T found = type.isInstance(c) ? type.cast(c) : c instanceof Container ? find((Container) c, type) : null;
			if (found != null) return found;
		}
		return null;
	}

	/**
	 * Collects every match in component order. As in find, it does not descend into a match, so
	 * list positions follow layout order.
	 */
	static <T extends Component> List<T> all(Container parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c)) found.add(type.cast(c));
			else if (c instanceof Container) found.addAll(all((Container) c, type));
		}
		return found;
	}

	/** The showing dialog that holds a component of the given type, such as a file chooser or a message. */
	static JDialog waitForDialog(Class<? extends Component> content) throws InterruptedException {
		// Unlike waitForWindow, this throws after about ten seconds. Matching on the content type
		// tells a file chooser dialog from a message dialog.
		for (int i = 0; i < 100; i++, Thread.sleep(100)) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog && find((JDialog) w, content) != null) return (JDialog) w;
			}
		}
		throw new AssertionError("no dialog with " + content.getSimpleName());
	}

	static void chooseFile(File file) throws Exception {
		JFileChooser chooser = find(waitForDialog(JFileChooser.class), JFileChooser.class);
		// Approving the selection closes the chooser, and the action that was blocked on it
		// carries on.
		SwingUtilities.invokeAndWait(() -> { chooser.setSelectedFile(file); chooser.approveSelection(); });
	}

	static void closeMessage() throws Exception {
		JDialog message = waitForDialog(JOptionPane.class);
		SwingUtilities.invokeAndWait(message::dispose);
	}

	static void answerOk() throws Exception {
		answer(JOptionPane.OK_OPTION);
	}

	static void answer(int value) throws Exception {
		JOptionPane question = find(waitForDialog(JOptionPane.class), JOptionPane.class);
		// Setting a JOptionPane's value closes its dialog, and the call that showed it returns
		// that option.
		SwingUtilities.invokeAndWait(() -> question.setValue(value));
	}

	static void run(ActionCatalog actions, int id) throws Exception {
		// Use this only for actions that show no modal dialog; a dialog would block invokeAndWait
		// and hang the test.
		SwingUtilities.invokeAndWait(() -> actions.perform(id));
	}

	@Test
	public void settingsFolderErrorNamesTheFolder() throws Exception {
		String home = System.getProperty("user.home");
		File plainFile = File.createTempFile("home", "");
		// user.home now names a plain file, so Settings cannot create its folder there and must
		// show an error that names that path.
		System.setProperty("user.home", plainFile.getPath());
		try {
			// Settings is built on a daemon thread because the error dialog blocks its caller
			// while the test reads the message.
			Thread start = new Thread(() -> new Settings(null));
			start.setDaemon(true);
			start.start();
			JDialog error = waitForDialog(JOptionPane.class);
			Object message = find(error, JOptionPane.class).getMessage();
			SwingUtilities.invokeAndWait(error::dispose);
			assertTrue(message.toString().contains(plainFile.getPath()));
		} finally {
			// The real home folder is put back even when the assertion fails, so later tests see
			// it.
			System.setProperty("user.home", home);
		}
	}

	@Test
	public void startsUnregisteredWithProjectAndRunsItsJobs() throws Exception {
		// A fresh home folder has no key file, so the program starts unregistered and shows the
		// registration dialog.
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		File dir = Files.createTempDirectory("gui test").toFile();
		// The menu is saved as well, so the UI file exists when Start opens the project path.
		ProjectJobsTest.newProject(dir).menuDocument.save();
		String path = new File(dir, "shop.mbpr").getPath();
		Thread start = new Thread(() -> Start.main(new String[] {path}));
		start.setDaemon(true);
		start.start();
		RegistrationDialog dialog = waitForWindow(RegistrationDialog.class);
		assertNotNull(dialog);
		// Registering a key here leaves registered false; no key passes the check.
		MainFrame.getSettings().registerKey("ABCD-1234");
		assertFalse(MainFrame.getSettings().registered);
		MainFrame frame = MainFrame.findFrame(path);
		assertNotNull(frame);
		// The content pane holds the menu bar first and the main panel second; the context is that
		// panel's BorderLayout CENTER component.
		assertTrue(((JMenuBar) frame.getContentPane().getComponent(0)).getMenuCount() >= 5);

		ActionCatalog actions = MainFrame.getActions(frame);
		AppContext context = (AppContext) ((BorderLayout) ((Container) frame.getContentPane()
			.getComponent(1)).getLayout()).getLayoutComponent(BorderLayout.CENTER);
		DataFile data = context.project.getSource(0);
		int records = data.getRecordCount();
		// The counts show that action 16 adds a record, 14 reverts it and 15 applies it again.
		// After action 6, loading from disk also finds the extra record.
		run(actions, 16);
		assertEquals(records + 1, data.getRecordCount());
		run(actions, 14);
		assertEquals(records, data.getRecordCount());
		run(actions, 15);
		assertEquals(records + 1, data.getRecordCount());
		run(actions, 6);
		assertEquals(records + 1, Project.load(path).getSource(0).getRecordCount());

		File work = new File(dir, "work");
		// Action 42 opens the preferences dialog modally, so it goes through invokeLater while the
		// test waits for the window.
		SwingUtilities.invokeLater(() -> actions.perform(42));
		AppPropertiesDialog prefs = waitForWindow(AppPropertiesDialog.class);
		EmulatorSettingsPanel emulators = find(prefs, EmulatorSettingsPanel.class);
		// The first tool bar button adds an emulator. Its three text fields take a name, a program
		// path and a command line, and the log check later shows ${JAD_FILE} replaced by the JAD
		// path.
		SwingUtilities.invokeLater(((JButton) find(emulators, JToolBar.class).getComponent(0))::doClick);
		EmulatorPropertiesDialog emulator = waitForWindow(EmulatorPropertiesDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			all(emulator, JTextField.class).get(0).setText("stand-in");
			all(emulator, JTextField.class).get(1).setText(new File("stubs/emulator").getAbsolutePath());
			all(emulator, JTextField.class).get(2).setText("-Xdescriptor:${JAD_FILE}");
			emulator.actionPerformed(new ActionEvent(emulator, 0, "ok"));
		});
		SwingUtilities.invokeAndWait(() -> {
			find(prefs, JTextField.class).setText(work.getPath());
			find(emulators, JCheckBox.class).setSelected(true);
			prefs.actionPerformed(new ActionEvent(prefs, 0, "ok"));
		});
		// An empty invokeAndWait lets events queued by the ok handlers finish before the settings
		// are read again.
		SwingUtilities.invokeAndWait(() -> {});
		// A new Settings reads the stored file, so these checks show the working path, the
		// emulator and the build-before-run flag were saved, and the working folder was created.
		Settings saved = new Settings(null);
		assertEquals(work.getPath(), saved.getProperty("working-path"));
		assertEquals("stand-in", saved.currentEmulator.name);
		assertTrue(saved.buildBeforeRun && work.isDirectory());
		// Action 37 opens the run dialog. run builds first and starts the emulator, whose output
		// lands in emulator.log; the log is polled for up to ten seconds.
		SwingUtilities.invokeLater(() -> actions.perform(37));
		RunDialog runDialog = waitForWindow(RunDialog.class);
		SwingUtilities.invokeAndWait(() -> runDialog.actionPerformed(new ActionEvent(runDialog, 0, "run")));
		File log = new File(context.project.getOutputDirectory(), "emulator.log");
		for (int i = 0; i < 100 && log.length() == 0; i++) Thread.sleep(100);
		String jad = new File(context.project.getOutputDirectory(), "shop.jad").getPath();
		assertTrue(new String(Files.readAllBytes(log.toPath())).contains("running " + jad));
		// The launch runs on the event thread through a FutureTask. pwd prints its working folder,
		// which must equal the test's current folder.
		FutureTask<Process> here = new FutureTask<>(() -> new EmulatorConfig("here", "pwd", "", "").launch(context));
		SwingUtilities.invokeLater(here);
		assertEquals(new File("").getAbsolutePath(), new String(here.get(10, TimeUnit.SECONDS).getInputStream().readAllBytes()).trim());

		File png = new File(dir, "pic.png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		// Action 5 opens the image collection. Its second tool bar button imports the chosen file,
		// and the list is polled until it fills.
		SwingUtilities.invokeLater(() -> actions.perform(5));
		ImageChooserDialog collection = waitForWindow(ImageChooserDialog.class);
		SwingUtilities.invokeLater(((JButton) find(collection, JToolBar.class).getComponent(1))::doClick);
		chooseFile(png);
		JList<?> images = find(collection, JList.class);
		for (int i = 0; i < 50 && images.getModel().getSize() == 0; i++) Thread.sleep(100);
		File other = new File(context.project.getImageDirectory(), "other.png");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", other);
		// other.png is written straight into the image folder, and after command 0 it can be
		// selected. Command 2 renames it to pic, which clashes with the imported pic.png, so both
		// files must be unchanged after the message closes.
		SwingUtilities.invokeAndWait(() -> { collection.handleCommand(0); images.setSelectedValue("other.png", false); });
		SwingUtilities.invokeLater(() -> collection.handleCommand(2));
		JOptionPane rename = find(waitForDialog(JOptionPane.class), JOptionPane.class);
		SwingUtilities.invokeAndWait(() -> { rename.setInputValue("pic"); rename.setValue(JOptionPane.OK_OPTION); });
		closeMessage();
		assertTrue(other.exists() && ImageIO.read(new File(context.project.getImageDirectory(), "pic.png")).getWidth() == 8);
		SwingUtilities.invokeAndWait(() -> collection.handleCommand(5));
		// Action 46 opens a picture screen editor. Its chooser takes the selected pic.png through
		// command 4, and ok stores it as the selected node's img attribute.
		SwingUtilities.invokeLater(() -> actions.perform(46));
		PictureEditor picture = waitForWindow(PictureEditor.class);
		SwingUtilities.invokeLater(() -> picture.actionPerformed(new ActionEvent(picture, 0, "select-image")));
		ImageChooserDialog chooser = waitForWindow(ImageChooserDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			find(chooser, JList.class).setSelectedValue("pic.png", false);
			chooser.handleCommand(4);
		});
		SwingUtilities.invokeAndWait(() -> picture.actionPerformed(new ActionEvent(picture, 0, "ok")));
		JTree tree = find(find(context, MenuTreePanel.class), JTree.class);
		SwingUtilities.invokeAndWait(() -> assertEquals("pic.png", ((ScreenDefinition) ((DefaultMutableTreeNode)
			tree.getLastSelectedPathComponent()).getUserObject()).getAttribute("img")));
		// After action 53 runs it is disabled. Double-clicking the selected node opens its editor
		// again, and confirming it enables 53 once more.
		run(actions, 53);
		assertFalse(actions.get(53).isEnabled());
		Rectangle node = tree.getPathBounds(tree.getSelectionPath());
		SwingUtilities.invokeLater(() -> tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0,
			node.x + 1, node.y + 1, 2, false, MouseEvent.BUTTON1)));
		PictureEditor edit = waitForWindow(PictureEditor.class);
		SwingUtilities.invokeAndWait(() -> edit.actionPerformed(new ActionEvent(edit, 0, "ok")));
		SwingUtilities.invokeAndWait(() -> {});
		assertTrue(actions.get(53).isEnabled());
		File csv = new File(dir, "stock.csv");
		// Record 3 gets text with a comma and quotes, so the CSV export must quote it; the import
		// later brings it back unchanged.
		SwingUtilities.invokeAndWait(() -> data.setValue(3, 0, FieldTypes.createValue(0, "fig, \"ripe\"")));
		SwingUtilities.invokeLater(() -> actions.perform(35));
		chooseFile(csv);
		CsvFormatDialog format = waitForWindow(CsvFormatDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			// Ticking the format dialog's check box makes the export begin with a line of field
			// names, as the startsWith check shows.
			find(format, JCheckBox.class).setSelected(true);
			format.actionPerformed(new ActionEvent(format, 0, "ok"));
		});
		closeMessage();
		String exported = new String(Files.readAllBytes(csv.toPath()));
		assertTrue(exported.startsWith("name,price,") && exported.contains("\r\npear,5,"));

		int before = data.getRecordCount();
		SwingUtilities.invokeLater(() -> actions.perform(34));
		chooseFile(csv);
		CsvFormatDialog importFormat = waitForWindow(CsvFormatDialog.class);
		// The first import, with the default column choices, adds no records; the count stays at
		// before.
		SwingUtilities.invokeAndWait(() -> importFormat.actionPerformed(new ActionEvent(importFormat, 0, "ok")));
		ColumnImportDialog columns = waitForWindow(ColumnImportDialog.class);
		SwingUtilities.invokeLater(() -> columns.actionPerformed(new ActionEvent(columns, 0, "ok")));
		closeMessage();
		assertEquals(before, data.getRecordCount());
		SwingUtilities.invokeAndWait(() -> {
			JTable table = find(columns, JTable.class);
			// For each of the two columns: select it, tick its check box and pick the field with
			// the same index. This maps column 0 to name and column 1 to price.
			for (int column = 0; column < 2; column++) {
				table.setColumnSelectionInterval(column, column);
				find(columns, JCheckBox.class).doClick();
				find(columns, JComboBox.class).setSelectedIndex(column);
			}
		});
		SwingUtilities.invokeLater(() -> columns.actionPerformed(new ActionEvent(columns, 0, "ok")));
		closeMessage();
		// The exported rows come back after the old records and double the count. Record before +
		// 1 matches record 1, and before + 3 holds the quoted text.
		assertEquals(2 * before, data.getRecordCount());
		assertEquals(data.getValue(1, 1).getLabel(), data.getValue(before + 1, 1).getLabel());
		assertEquals("fig, \"ripe\"", data.getValue(before + 3, 0).getLabel());
		JTable recordTable = find(context, JTable.class);
		SwingUtilities.invokeAndWait(() -> recordTable.changeSelection(0, 0, false, false));
		// With record 0 selected, action 23 moves it down so pear comes first, and 14 reverts
		// that. After action 27, plum is first, and 14 reverts that too.
		run(actions, 23);
		assertEquals("pear", data.getValue(0, 0).getLabel());
		run(actions, 14);
		assertEquals("apple", data.getValue(0, 0).getLabel());
		run(actions, 27);
		assertEquals("plum", data.getValue(0, 0).getLabel());
		run(actions, 14);
		SwingUtilities.invokeAndWait(() -> recordTable.changeSelection(0, 0, false, false));
		// Action 17 deletes the selected record once the question is answered OK. The count is
		// polled because the deletion happens after the dialog closes.
		SwingUtilities.invokeLater(() -> actions.perform(17));
		answerOk();
		for (int i = 0; i < 50 && data.getRecordCount() == 2 * before; i++) Thread.sleep(100);
		assertEquals(2 * before - 1, data.getRecordCount());
		assertEquals("pear", data.getValue(0, 0).getLabel());
		// An edit made through the table undoes as one step: 14 brings back pear and 15 applies
		// kiwi again.
		SwingUtilities.invokeAndWait(() -> recordTable.setValueAt(FieldTypes.createValue(0, "kiwi"), 0, 0));
		run(actions, 14);
		assertEquals("pear", data.getValue(0, 0).getLabel());
		run(actions, 15);
		assertEquals("kiwi", data.getValue(0, 0).getLabel());

		int fields = data.getFieldCount();
		// Action 8 adds a field. price already exists, so ok shows a message and the dialog stays
		// open. colour is then accepted and appended after the existing fields.
		SwingUtilities.invokeLater(() -> actions.perform(8));
		FieldPropertiesDialog field = waitForWindow(FieldPropertiesDialog.class);
		SwingUtilities.invokeLater(() -> {
			find(field, JTextField.class).setText("price");
			field.actionPerformed(new ActionEvent(field, 0, "ok"));
		});
		closeMessage();
		assertTrue(field.isShowing());
		SwingUtilities.invokeAndWait(() -> {
			find(field, JTextField.class).setText("colour");
			field.actionPerformed(new ActionEvent(field, 0, "ok"));
		});
		for (int i = 0; i < 50 && data.getFieldCount() == fields; i++) Thread.sleep(100);
		assertEquals("colour", data.getField(fields).name);
		SwingUtilities.invokeAndWait(() -> recordTable.changeSelection(0, fields, false, false));
		// Action 9 asks before removing the selected field, and its question names that field.
		SwingUtilities.invokeLater(() -> actions.perform(9));
		assertEquals("Delete the field colour and its values?",
			find(waitForDialog(JOptionPane.class), JOptionPane.class).getMessage());
		answerOk();
		for (int i = 0; i < 50 && data.getFieldCount() > fields; i++) Thread.sleep(100);
		assertEquals(-1, data.indexOfField("colour"));

		// The mode box switches views: index 1 is the form of one record and index 2 the field
		// structure.
		JComboBox<?> mode = find(find(context, SourcePanel.class), JComboBox.class);
		SwingUtilities.invokeAndWait(() -> mode.setSelectedIndex(1));
		JTable form = find(find(context, FieldTablePane.class), JTable.class);
		run(actions, 20);
		// After action 20 the form shows record 1, plum. An edit in the form reaches the data file
		// and undoes like a table edit.
		assertEquals("plum", ((FieldValue) form.getValueAt(0, 2)).getLabel());
		SwingUtilities.invokeAndWait(() -> form.setValueAt(FieldTypes.createValue(0, "fig"), 0, 2));
		assertEquals("fig", data.getValue(1, 0).getLabel());
		run(actions, 14);
		assertEquals("plum", data.getValue(1, 0).getLabel());
		SwingUtilities.invokeAndWait(() -> form.changeSelection(0, 0, false, false));
		// In form mode, action 23 moves field 0 down instead of a record, so price comes first; 14
		// reverts it and 15 applies it again.
		run(actions, 23);
		assertEquals("price", data.getField(0).name);
		run(actions, 14);
		assertEquals("name", data.getField(0).name);
		run(actions, 15);
		SwingUtilities.invokeAndWait(() -> mode.setSelectedIndex(2));
		JTable structure = find(find(context, StructureView.class), JTable.class);
		SwingUtilities.invokeAndWait(() -> structure.changeSelection(1, 0, false, false));
		// Action 10 edits the selected field's properties; renaming field 1 to cost keeps it at
		// index 1.
		SwingUtilities.invokeLater(() -> actions.perform(10));
		FieldPropertiesDialog properties = waitForWindow(FieldPropertiesDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			find(properties, JTextField.class).setText("cost");
			properties.actionPerformed(new ActionEvent(properties, 0, "ok"));
		});
		for (int i = 0; i < 50 && data.indexOfField("cost") < 0; i++) Thread.sleep(100);
		assertEquals(1, data.indexOfField("cost"));
		// After action 33, reopening stock.bmds from disk shows the moved and renamed fields, so
		// the data file was saved.
		run(actions, 33);
		DataFile reopened = DataFile.openFile(new File(dir, "stock.bmds").getPath());
		assertEquals("price cost", reopened.getField(0).name + " " + reopened.getField(1).name);
		int last = data.getFieldCount() - 1;
		String lastName = data.getField(last).name;
		// Move down is disabled on the last field and enabled on the one before it; updateEnabled
		// refreshes the actions after each selection change.
		SwingUtilities.invokeAndWait(() -> { structure.changeSelection(last, 0, false, false); actions.updateEnabled(); });
		assertFalse(actions.get(23).isEnabled());
		SwingUtilities.invokeAndWait(() -> { structure.changeSelection(last - 1, 0, false, false); actions.updateEnabled(); });
		assertTrue(actions.get(23).isEnabled());
		run(actions, 23);
		assertEquals(lastName, data.getField(last - 1).name);
		run(actions, 14);
		assertEquals(lastName, data.getField(last).name);
		// Every field is removed one at a time from the top. After leaving and re-entering
		// structure mode, the empty table has no selected row.
		while (data.getFieldCount() > 0) {
			int fieldCount = data.getFieldCount();
			SwingUtilities.invokeAndWait(() -> structure.changeSelection(0, 0, false, false));
			SwingUtilities.invokeLater(() -> actions.perform(9));
			answerOk();
			for (int i = 0; i < 50 && data.getFieldCount() == fieldCount; i++) Thread.sleep(100);
		}
		SwingUtilities.invokeAndWait(() -> { mode.setSelectedIndex(0); mode.setSelectedIndex(2); });
		assertEquals(-1, structure.getSelectedRow());
		SwingUtilities.invokeAndWait(() -> mode.setSelectedIndex(0));

		Project project = context.project;
		// Action 30 creates a data file. An empty name only shows a message, while notes creates
		// notes.bmds beside the project.
		SwingUtilities.invokeLater(() -> actions.perform(30));
		JOptionPane empty = find(waitForDialog(JOptionPane.class), JOptionPane.class);
		SwingUtilities.invokeAndWait(() -> { empty.setInputValue(""); empty.setValue(JOptionPane.OK_OPTION); });
		closeMessage();
		assertEquals(1, project.getSourceCount());
		SwingUtilities.invokeLater(() -> actions.perform(30));
		JOptionPane name = find(waitForDialog(JOptionPane.class), JOptionPane.class);
		SwingUtilities.invokeAndWait(() -> { name.setInputValue("notes"); name.setValue(JOptionPane.OK_OPTION); });
		for (int i = 0; i < 50 && project.getSourceCount() == 1; i++) Thread.sleep(100);
		assertTrue(new File(dir, "notes.bmds").exists());
		// Action 32 removes a source after confirmation. The answer is repeated until the count
		// drops, and the first data file object stays in place.
		SwingUtilities.invokeLater(() -> actions.perform(32));
		while (project.getSourceCount() == 2) {
			answerOk();
			Thread.sleep(200);
		}
		assertSame(data, project.getSource(0));
		// Action 31 adds an existing data file chosen by name in the source chooser.
		SwingUtilities.invokeLater(() -> actions.perform(31));
		SourceChooserDialog sources = waitForWindow(SourceChooserDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			find(sources, JList.class).setSelectedValue("notes.bmds", false);
			sources.actionPerformed(new ActionEvent(sources, 0, "ok"));
		});
		for (int i = 0; i < 50 && project.getSourceCount() == 1; i++) Thread.sleep(100);
		assertEquals("notes.bmds", project.getSource(1).getFileName());
		// Action 40 opens the help window and 38 the preview dialog.
		run(actions, 40);
		assertNotNull(waitForWindow(HelpWindow.class));
		SwingUtilities.invokeLater(() -> actions.perform(38));
		EmulatorDialog preview = waitForWindow(EmulatorDialog.class);
		assertNotNull(preview);
		SwingUtilities.invokeAndWait(preview::dispose);
		// Action 16 leaves an unsaved change, so opening another project asks first. Cancel keeps
		// the current project. Answering no to both questions opens the other project in the same
		// frame, and the old path heads the recent list.
		run(actions, 16);
		String otherProject = ProjectJobsTest.newProject(Files.createTempDirectory("other").toFile()).path;
		SwingUtilities.invokeLater(() -> frame.actionPerformed(new ActionEvent(frame, 0, otherProject)));
		answer(JOptionPane.CANCEL_OPTION);
		SwingUtilities.invokeAndWait(() -> {});
		assertSame(frame, MainFrame.findFrame(path));
		SwingUtilities.invokeLater(() -> frame.actionPerformed(new ActionEvent(frame, 0, otherProject)));
		answer(JOptionPane.NO_OPTION);
		answer(JOptionPane.NO_OPTION);
		for (int i = 0; i < 50 && MainFrame.findFrame(otherProject) == null; i++) Thread.sleep(100);
		assertSame(frame, MainFrame.findFrame(otherProject));
		assertEquals(path, MainFrame.getProjectList().getRecentProject(0));
		dialog.dispose();
		frame.dispose();
	}
}
