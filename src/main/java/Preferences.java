/*
 * Borderless window that shows the splash icon centred on the screen. It closes on a mouse press
 * or three seconds after opening, whichever comes first. The timer runs on its own thread, which
 * sleeps and then passes the hide step to the Swing event thread with invokeAndWait.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * Program splash screen.
 */
public final class Preferences extends JWindow {
	public Preferences() {
		super();
		JLabel label = new JLabel(ResourceLoader.loadIcon("splash"));
		
		getContentPane().add(label, BorderLayout.CENTER);
		
		pack();
		
		Dimension sc = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension labelSize = label.getPreferredSize();
		
		// Centres the window; for example, a 1920-wide screen and a 400-wide label give x = 960 -
		// 200 = 760.
		setLocation(sc.width/2 - labelSize.width/2, sc.height/2 - labelSize.height/2);
		
		addMouseListener(new MouseAdapter() {
			private final Preferences preferences = Preferences.this;
			public final void mousePressed(MouseEvent event) {
				preferences.setVisible(false);
				preferences.dispose();
			}
		});
		Runnable hideAction = new Runnable() {
			private final Preferences preferences = Preferences.this;
			public final void run() {
				preferences.setVisible(false);
				preferences.dispose();
			}	
		};
		Runnable sleeper = new Runnable() {
			
			private final Runnable hide = hideAction;
			
			public final void run() {
				try {
					Thread.sleep(3000);
					// Hiding and disposing must run on the event dispatch thread, so the sleeping
					// thread does not call them directly.
					SwingUtilities.invokeAndWait(hide);
				}
				catch(Exception exception) {
					exception.printStackTrace();
				}
			}
		};
		// The window is shown before the timer starts, so the three seconds count from when it
		// becomes visible.
		setVisible(true);

		Thread thread = new Thread(sleeper, "SplashThread");
		thread.start();
	}
}
