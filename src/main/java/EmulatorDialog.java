/*
 * Modal emulator that hosts a PageView and drives it with on-screen buttons and keys. Each page
 * reports what it can do as bits of getNavigationFlags: 1 up, 2 down, 4 select, 8 previous, 0x10
 * next. actionPerformed passes an input code to the navigator only when the matching bit is set.
 * updateButtons then enables the buttons from the new page's bits. showEmulator pushes the start
 * page, starts a one-shot timer, and blocks in show() until updateButtons hides the dialog on an
 * empty page or the user closes it.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.Timer;

/**
 * Emulates a device screen using a page view.
 */

public final class EmulatorDialog extends EscapeDialog
	implements ActionListener
{
	private PageView navigator;
	private JButton upButton;
	private JButton downButton;
	private JButton prevButton;
	private JButton nextButton;
	private JButton selectButton;
	private JButton backButton;
	/**
	 * Fires once, 1.5 seconds after showEmulator restarts it, unless the dialog has closed first.
	 * Its event carries no command, so actionPerformed sends code 7 for it.
	 */
	private Timer repeatTimer;

	private EmulatorDialog(JFrame parent)
	{
		super(parent, Messages.getString("emulator-title"));

		// Create a container
		JPanel body = (JPanel) this.getContentPane();
		body.setLayout(new BorderLayout());

		// Create the view area
		JPanel viewContainer = new JPanel(new BorderLayout());
		body.add(viewContainer, BorderLayout.CENTER);
		viewContainer.setBorder(BorderFactory.createLineBorder(Color.BLACK));

		this.navigator = new PageView();
		viewContainer.add(this.navigator, BorderLayout.CENTER);

		// Create buttons
		JPanel buttons = new JPanel(new BorderLayout());
		body.add(buttons, BorderLayout.SOUTH);

		JPanel menuButtons = new JPanel(new BorderLayout());
		buttons.add(menuButtons, BorderLayout.CENTER);

		JPanel leftButtons = new JPanel(new GridLayout(0, 1));
		menuButtons.add(leftButtons, BorderLayout.WEST);

		this.selectButton = new JButton(Messages.getString(
			"emulator-select"));
		leftButtons.add(this.selectButton);

		// Side buttons get a fixed width of 82 pixels, so both side columns line up whatever the
		// label lengths.
		this.selectButton.setPreferredSize(new Dimension(82,
			this.selectButton.getPreferredSize().height));

		this.selectButton.setActionCommand("select");
		this.selectButton.addActionListener(this);

		// Enter, Left, Up, Down, Page Up and Page Down send the same commands as the buttons while
		// the dialog has focus. They still fire when the matching button is disabled, which is why
		// actionPerformed checks the bits again.
		this.getRootPane().registerKeyboardAction(this, "select",
			KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW);

		this.backButton = new JButton(Messages.getString(
			"emulator-back"));
		leftButtons.add(this.backButton);

		this.backButton.setPreferredSize(new Dimension(82,
			this.backButton.getPreferredSize().height));

		this.backButton.setActionCommand("back");
		this.backButton.addActionListener(this);

		this.getRootPane().registerKeyboardAction(this, "back",
			KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW);

		JPanel centerButtons = new JPanel(new GridLayout(0, 1));
		menuButtons.add(centerButtons, BorderLayout.CENTER);

		this.upButton = new JButton("\u25B2");
		centerButtons.add(this.upButton);

		// A preferred width of 0 keeps the arrow glyphs out of the packed width. In the centre of
		// a BorderLayout the buttons still stretch to fill the space between the side columns.
		this.upButton.setPreferredSize(new Dimension(0,
			this.upButton.getPreferredSize().height));

		this.upButton.setActionCommand("up");
		this.upButton.addActionListener(this);

		this.getRootPane().registerKeyboardAction(this, "up",
			KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW);

		this.downButton = new JButton("\u25BC");
		centerButtons.add(this.downButton);

		this.downButton.setPreferredSize(new Dimension(0,
			this.downButton.getPreferredSize().height));

		this.downButton.setActionCommand("down");
		this.downButton.addActionListener(this);

		this.getRootPane().registerKeyboardAction(this, "down",
			KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW);

		JPanel rightButtons = new JPanel(new GridLayout(0, 1));
		buttons.add(rightButtons, BorderLayout.EAST);

		this.prevButton = new JButton(Messages.getString(
			"emulator-prev"));
		rightButtons.add(this.prevButton);

		this.prevButton.setPreferredSize(new Dimension(82,
			this.prevButton.getPreferredSize().height));

		this.prevButton.setActionCommand("prev");
		this.prevButton.addActionListener(this);

		this.getRootPane().registerKeyboardAction(this, "prev",
			KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW);

		this.nextButton = new JButton(Messages.getString(
			"emulator-next"));
		rightButtons.add(this.nextButton);

		this.nextButton.setPreferredSize(new Dimension(82,
			this.nextButton.getPreferredSize().height));

		this.nextButton.setActionCommand("next");
		this.nextButton.addActionListener(this);

		this.getRootPane().registerKeyboardAction(this, "next",
			KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Lay out and position the dialog
		pack();
		setModal(true);
		setResizable(false);
		setLocationRelativeTo(parent);
		// Closing from the title bar disposes the window, and that also ends the blocking show()
		// call.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		// One-shot timer, delivered as an event without command
		this.repeatTimer = new Timer(1500, this);
		this.repeatTimer.setRepeats(false);
	}

	private void updateButtons()
	{
		// Get the capabilities of the page
		Page page = this.navigator.page;
		// A null page means the last page has been popped. Hiding the dialog ends the modal show()
		// in showEmulator.
		if(page == null)
		{
			hide();
			return;
		}

		int flags = page.getNavigationFlags();

		// Example: bits 21 (1 + 4 + 16) enable up, select and next, and disable down and previous.
		this.upButton.setEnabled(
			(flags & 1) != 0);
		this.downButton.setEnabled(
			(flags & 2) != 0);

		this.prevButton.setEnabled(
			(flags & 8) != 0);
		this.nextButton.setEnabled(
			(flags & 0x10) != 0);
		this.selectButton.setEnabled(
			(flags & 4) != 0);
	}

	public final void actionPerformed(ActionEvent e)
	{
		// Read before dispatching, so the checks use the bits of the page that was showing when
		// the command arrived.
		int flags = this.navigator.page.getNavigationFlags();

		if(e.getActionCommand() == "up")
		{
			if((flags & 1) != 0)
				this.navigator.handleInput(new IntHolder(0));
		}
		else if(e.getActionCommand() == "down")
		{
			if((flags & 2) != 0)
				this.navigator.handleInput(new IntHolder(1));
		}
		else if(e.getActionCommand() == "prev")
		{
			if((flags & 8) != 0)
				this.navigator.handleInput(new IntHolder(3));
		}
		else if(e.getActionCommand() == "next")
		{
			if((flags & 0x10) != 0)
				this.navigator.handleInput(new IntHolder(4));
		}
		else if(e.getActionCommand() == "select")
		{
			if((flags & 4) != 0)
				this.navigator.handleInput(new IntHolder(5));
		}
		else if(e.getActionCommand() == "back")
		{
			// Back has no capability bit and always pops. If that empties the view, updateButtons
			// below closes the dialog.
			this.navigator.popPage();
		}
		else
		{
			/* Timer event */
			this.navigator.handleInput(new IntHolder(7));
		}

		// Runs after every command, including the timer event, since the input may have replaced
		// the page.
		updateButtons();
	}

	/**
	 * Open the emulator on a start page.
	 */

	public static void showEmulator(JFrame parent, Page startPage)
	{
		EmulatorDialog emu = new EmulatorDialog(parent);
		emu.navigator.pushPage(startPage);

		// The timer is started before show() because the modal show() blocks this thread until the
		// dialog is hidden.
		emu.repeatTimer.restart();
		emu.updateButtons();
		emu.show();
		// Stops the timer if it has not fired yet, then resets the navigator before the window is
		// released.
		emu.repeatTimer.stop();
		emu.navigator.reset();
		emu.dispose();
	}
}
