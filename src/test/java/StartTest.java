import static org.junit.Assert.*;

import java.awt.Window;
import java.nio.file.Files;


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

	@Test
	public void startsMainWindowUnregistered() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		Thread start = new Thread(() -> Start.main(new String[0]));
		start.setDaemon(true);
		start.start();
		MainFrame frame = waitForWindow(MainFrame.class);
		assertNotNull(frame);
		assertTrue(((javax.swing.JMenuBar) frame.getContentPane().getComponent(0)).getMenuCount() >= 5);
		RegistrationDialog dialog = waitForWindow(RegistrationDialog.class);
		assertNotNull(dialog);
		MainFrame.getSettings().registerKey("ABCD-1234");
		assertFalse(MainFrame.getSettings().registered);
		dialog.dispose();
		frame.dispose();
	}
}
