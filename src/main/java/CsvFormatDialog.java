/*
 * Shows a modal dialog that asks for a CSV code page, a delimiter and whether the first row is a
 * field header, with each control pre-filled from the project settings. On OK it builds a
 * CharsetTable from the choices, writes them back to the settings and hides the dialog. showDialog
 * blocks until the dialog is hidden, disposes it, and returns that table, or null when OK never
 * succeeded. The code page is stored as a combo index, while the delimiter is stored as the
 * character itself.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

// Dialog, pemilihan format untuk CSV.

public final class CsvFormatDialog extends EscapeDialog implements ActionListener
{
	/**
	 * Parallel to delimiterNames: the delimiter combo's index i selects separatorChars[i], so both
	 * arrays must keep the same order and length.
	 */
	private static final char[] separatorChars = {
		' ', ',', ';', '/', ':', '\\', '\t'
	};

	private static final String[] delimiterNames = {
		"Space", "Char \",\"", "Char \";\"", "Char \"/\"", "Char \":\"", "Char \"\\\"", "Tab"
	};

	private JComboBox codePageCombo;
	private JComboBox delimiterCombo;
	private JCheckBox useHeaderCheck;

	/**
	 * Stays null unless OK succeeds, which is how showDialog reports a cancel.
	 */
	private CharsetTable result;

	private CsvFormatDialog(JFrame owner)
	{
		super(owner, Messages.getString("ie-csv-format-title"));

		result = null;

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		JPanel mainPanel = new JPanel(new BorderLayout());
			contentPane.add(mainPanel, BorderLayout.CENTER);
			mainPanel.setBorder(BorderFactory.createEtchedBorder());
			{
				JPanel panel1 = new JPanel(new GridLayout(0, 1));
					mainPanel.add(panel1, BorderLayout.CENTER);
					panel1.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
					panel1.add(new JLabel(Messages.getString("ie-csv-code-page")));
					codePageCombo = new JComboBox();
						panel1.add(codePageCombo);
						CharsetTable.populateComboBox(codePageCombo);
						Dimension size = codePageCombo.getPreferredSize();
						// A GridLayout sizes every cell to the largest preferred size, so halving
						// this combo's width narrows the whole column.
						codePageCombo.setPreferredSize(new Dimension(size.width / 2, size.height));
						codePageCombo.setSelectedIndex(loadCodePageIndex());

					panel1.add(new JLabel(Messages.getString("ie-csv-delimiter")), BorderLayout.WEST);
					delimiterCombo = new JComboBox(delimiterNames);
						panel1.add(delimiterCombo, BorderLayout.CENTER);
						delimiterCombo.setSelectedIndex(loadDelimiterIndex());

					useHeaderCheck = new JCheckBox(Messages.getString("ie-csv-use-field-header"));
						panel1.add(useHeaderCheck);

					Settings settings = MainFrame.getProjectList();
					String header = settings.getProperty("csv-use-header");
					// Any stored value other than "1" leaves the box unchecked.
					useHeaderCheck.setSelected(header.equals("1"));
			}
		JPanel rightPanel = new JPanel(new BorderLayout());
			contentPane.add(rightPanel, BorderLayout.EAST);
			{
				JPanel panel2 = new JPanel(new GridLayout(0, 1, 10, 10));
					rightPanel.add(panel2, BorderLayout.NORTH);
					panel2.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
					JButton btn = new JButton(Messages.getString("button-ok"));
						panel2.add(btn);
						getRootPane().setDefaultButton(btn);
						btn.setActionCommand("ok");
						btn.addActionListener(this);
					btn = new JButton(Messages.getString("button-cancel"));
						panel2.add(btn);
						btn.setActionCommand("cancel");
						btn.addActionListener(this);
			}
		pack();
		setModal(true);
		setResizable(false);
		setLocationRelativeTo(owner);
	}

	/**
	 * Returns the stored index only if it parses and lies in [0, charset count). For example, "7"
	 * with 5 charsets falls back to 0, and a missing value makes parseInt throw
	 * NumberFormatException, which also falls back to 0.
	 */
	private static int loadCodePageIndex()
	{
		int defaultIndex = Integer.parseInt("0");
		int index;
		try
		{
			Settings settings = MainFrame.getProjectList();
			String value = settings.getProperty("csv-code-page-index");
			if ((index = Integer.parseInt(value)) >= 0 && index < CharsetTable.getCharsetCount())
				defaultIndex = index;
		}
		catch (NumberFormatException e) {}
		return (defaultIndex);
	}

	/**
	 * Matches the first character of the stored value against separatorChars. For example, a
	 * stored tab gives index 6. Any exception, such as from an empty value, and any character not
	 * in the list give the comma's index, which is 1.
	 */
	private static int loadDelimiterIndex()
	{
		// Default: posisi karakter ',' di daftar pemisah.
		int defaultIndex = new String(separatorChars).indexOf(',');
		try
		{
			Settings settings = MainFrame.getProjectList();
			String value = settings.getProperty("csv-delimiter");
			char delimiter = value.charAt(0);
			for (int i = 0; i < separatorChars.length; i++)
				if (delimiter == separatorChars[i])
					return (i);
		}
		catch (Exception e) {}
		return (defaultIndex);
	}

	public final void actionPerformed(ActionEvent event)
	{
		// The identity comparison matches because the buttons were given these same interned
		// literals.
		if (event.getActionCommand() == "ok")
		{
			int codePageIndex = codePageCombo.getSelectedIndex();
			int delimiterIndex = delimiterCombo.getSelectedIndex();
			// A combo with no selection reports -1, and then OK does nothing and the dialog stays
			// open.
			if (codePageIndex >= 0 && delimiterIndex >= 0)
			{
				char delimiter = separatorChars[delimiterIndex];
				boolean useHeader = useHeaderCheck.isSelected();
				result = new CharsetTable(codePageIndex, delimiter, useHeader);

				Settings settings = MainFrame.getProjectList();
				// The formats match the loaders: an index for the code page and the raw character
				// for the delimiter.
				settings.setProperty("csv-code-page-index", String.valueOf(codePageIndex));
				settings.setProperty("csv-delimiter", String.valueOf(delimiter));
				settings.setProperty("csv-use-header", useHeader ? "1" : "0");

				setVisible(false);
			}
		}
		else
		if (event.getActionCommand() == "cancel")
			setVisible(false);
	}

	/**
	 * show() blocks because the dialog is modal, and returns once actionPerformed hides it.
	 */
	public static CharsetTable showDialog(JFrame owner)
	{
		CsvFormatDialog dlg = new CsvFormatDialog(owner);
		dlg.show();
		dlg.dispose();
		return (dlg.result);
	}
}
