import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class StartTest {

	static <T> T waitForWindow(Class<T> type) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) return type.cast(w);
			}
			Thread.sleep(100);
		}
		return null;
	}

	static void run(ActionCatalog actions, int id) throws Exception {
		SwingUtilities.invokeAndWait(() -> actions.toggle(id));
	}

	@Test
	public void startsUnregisteredWithProjectAndRunsItsJobs() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		File dir = Files.createTempDirectory("gui").toFile();
		ProjectJobsTest.newProject(dir).menuDocument.save();
		String path = new File(dir, "shop.mbpr").getPath();
		Thread start = new Thread(() -> Start.main(new String[] {path}));
		start.setDaemon(true);
		start.start();
		RegistrationDialog dialog = waitForWindow(RegistrationDialog.class);
		assertNotNull(dialog);
		MainFrame.getSettings().registerKey("ABCD-1234");
		assertFalse(MainFrame.getSettings().registered);
		MainFrame frame = MainFrame.findFrame(path);
		assertNotNull(frame);
		assertTrue(((JMenuBar) frame.getContentPane().getComponent(0)).getMenuCount() >= 5);

		ActionCatalog actions = MainFrame.getActions(frame);
		AppContext context = (AppContext) ((BorderLayout) ((Container) frame.getContentPane()
			.getComponent(1)).getLayout()).getLayoutComponent(BorderLayout.CENTER);
		DataFile data = context.project.getSource(0);
		int records = data.getRecordCount();
		run(actions, 16);
		assertEquals(records + 1, data.getRecordCount());
		run(actions, 14);
		assertEquals(records, data.getRecordCount());
		run(actions, 15);
		assertEquals(records + 1, data.getRecordCount());
		run(actions, 6);
		assertEquals(records + 1, Project.load(path).getSource(0).getRecordCount());

		assertTrue(ByteUtils.build(context.project, new GenLogDialog(null)));
		EmulatorConfig emulator = new EmulatorConfig("stub", "sh " + new File("stubs/emulator").getAbsolutePath(),
			"-Xdescriptor:${JAD_NAME}", "${MIDLET_DIR}");
		assertEquals(0, emulator.launch(context).waitFor());
		File csv = new File(dir, "stock.csv");
		SwingUtilities.invokeLater(() -> actions.toggle(35));
		JFileChooser files = null;
		for (int i = 0; i < 100 && files == null; i++, Thread.sleep(100)) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser)
					files = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
			}
		}
		JFileChooser chooser = files;
		SwingUtilities.invokeAndWait(() -> { chooser.setSelectedFile(csv); chooser.approveSelection(); });
		CsvFormatDialog format = waitForWindow(CsvFormatDialog.class);
		SwingUtilities.invokeAndWait(() -> format.actionPerformed(new ActionEvent(format, 0, "ok")));
		for (int i = 0; i < 50 && !csv.exists(); i++) Thread.sleep(100);
		assertTrue(new String(Files.readAllBytes(csv.toPath())).contains("pear"));
		run(actions, 40);
		assertNotNull(waitForWindow(HelpWindow.class));
		SwingUtilities.invokeLater(() -> actions.toggle(38));
		EmulatorDialog preview = waitForWindow(EmulatorDialog.class);
		assertNotNull(preview);
		SwingUtilities.invokeAndWait(preview::dispose);
		dialog.dispose();
		frame.dispose();
	}
}
