/*
 * Modal picker for a source file to append to the current project. refreshList lists the project
 * directory through BmdsFileFilter, sorts the names ignoring case, and leaves out any name the
 * project already finds as a source; the toolbar button runs it again. OK builds a full path from
 * the project directory and the selected name. chooseSource returns that path, or null when the
 * dialog is cancelled or closed without a choice.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

/**
 * Dialog which picks a source file to append.
 */

public final class SourceChooserDialog extends EscapeDialog
				       implements ActionListener
{
	private AppContext app;
	/**
	 * Stays null unless OK is pressed while an item is selected.
	 */
	private String selectedPath;
	private JList sourceList;

	private SourceChooserDialog(AppContext app)
	{
		super(app.window, Messages.getString("se-append-source-title"));

		this.app = app;
		this.selectedPath = null;

		// Initialize the layout
		Container out = getContentPane();
		out.setLayout(new BorderLayout());

		JPanel left = new JPanel(new BorderLayout());
		out.add(left, BorderLayout.CENTER);

		left.setBorder(BorderFactory.createEtchedBorder());

		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		bar.setRollover(true);
		left.add(bar, BorderLayout.NORTH);

		JButton button = new JButton();
		button.setFocusable(false);
		button.setToolTipText(Messages.getString("se-append-source-reload"));
		button.setIcon(ResourceLoader.loadIcon("source-reload"));
		button.setActionCommand("reload");
		button.addActionListener(this);
		bar.add(button);

		this.sourceList = new JList(new DefaultListModel());
		JScrollPane scroller = new JScrollPane(this.sourceList);
		left.add(scroller, BorderLayout.CENTER);
		// The fixed preferred size keeps the packed dialog the same size whatever the list holds,
		// so filling the list after pack() does not change the layout.
		scroller.setPreferredSize(new Dimension(180, 250));
		this.sourceList.setSelectionMode(
			ListSelectionModel.SINGLE_SELECTION);

		JPanel buttons = new JPanel(new BorderLayout());
		out.add(buttons, BorderLayout.EAST);

		JPanel buttonsInner = new JPanel(new GridLayout(0, 1, 10, 10));
		buttons.add(buttonsInner, BorderLayout.NORTH);

		buttonsInner.setBorder(
			BorderFactory.createEmptyBorder(10, 10, 10, 10));

		JButton accept = new JButton(Messages.getString("button-ok"));
		buttonsInner.add(accept);
		getRootPane().setDefaultButton(accept);
		accept.setActionCommand("ok");
		accept.addActionListener(this);

		JButton cancel = new JButton(Messages.getString("button-cancel"));
		buttonsInner.add(cancel);
		cancel.setActionCommand("cancel");
		cancel.addActionListener(this);

		// Lay out and position the dialog
		pack();
		setModal(true);
		setResizable(false);
		setLocationRelativeTo(app.window);
		refreshList();
	}

	private void refreshList()
	{
		DefaultListModel model = (DefaultListModel)
			this.sourceList.getModel();

		model.removeAllElements();

		File projectDir = new File(app.project.directory);
		// listFiles returns null when the directory does not exist or cannot be read. In that case
		// the fill is skipped and the list stays empty.
		File[] toAppend = projectDir.listFiles(new BmdsFileFilter());

		if(toAppend != null)
		{
			// Sort the array
			for(int i = 0; i < toAppend.length - 1; i++)
			{
				for(int j = i + 1; j < toAppend.length; j++)
				{
					String s0 = toAppend[i].getName();
					String s1 = toAppend[j].getName();

					if(s0.compareToIgnoreCase(s1) > 0)
					{
						File swap = toAppend[i];
						toAppend[i] = toAppend[j];
						toAppend[j] = swap;
					}
				}
			}

			for(int i = 0; i < toAppend.length; i++)
			{
				String name = toAppend[i].getName();

				// Files the project already holds as sources are left out, so this dialog never
				// offers one of them.
				if(this.app.project.findSource(name) == null)
					model.addElement(name);
			}
		}

		// Clears any selection so that OK does nothing until the user picks an entry.
		this.sourceList.setSelectedIndex(-1);
	}

	public final void actionPerformed(ActionEvent e)
	{
		if(e.getActionCommand() == "reload")
			refreshList();
		else if(e.getActionCommand() == "ok")
		{
			String choice = (String) this.sourceList.getSelectedValue();
			// With nothing selected, OK is ignored and the dialog stays open.
			if(choice == null)
				return;

			this.selectedPath = this.app.project.directory
				+ File.separator + choice;

			setVisible(false);
		}
		else if(e.getActionCommand() == "cancel")
			setVisible(false);
	}

	public static String chooseSource(AppContext app)
	{
		SourceChooserDialog scd = new SourceChooserDialog(app);
		// Blocks until actionPerformed hides the dialog.
		scd.show();
		scd.dispose();

		return scd.selectedPath;
	}
}
