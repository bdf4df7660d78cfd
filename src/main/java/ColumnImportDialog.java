/*
 * Modal dialog that shows parsed CSV rows in a table and lets the user map each column to a field
 * of fieldSource. Selecting a column triggers refreshControls, which shows that column's mapping.
 * The checkbox and the field combo edit columnFieldMap. OK checks that at least one column is
 * mapped and that no field is used twice, then hides the dialog and passes a RowLoader with the
 * rows, the map and the charset settings to callback.addAction. Cancel leaves callback untouched,
 * and showDialog returns nothing.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumnModel;

// Dialog untuk memetakan kolom-kolom data CSV ke field sebelum di-import.

public final class ColumnImportDialog extends EscapeDialog implements ActionListener, TableColumnModelListener
{
	private AppContext owner;
	private DataFile fieldSource;
	private Vector rows;
	private int columnCount;
	private CharsetTable importSettings;
	private TableView callback;
	/**
	 * Indexed by CSV column; each entry holds a field index in fieldSource, or -1 when unmapped.
	 * For example, {-1, 2, 0} imports column 1 into field 2 and column 2 into field 0.
	 */
	private int[] columnFieldMap;

	private JCheckBox importCheck;
	private JComboBox fieldCombo;
	private JTable table;

	private ColumnImportDialog(AppContext owner, DataFile fieldSource, Vector rows, int columnCount, CharsetTable importSettings, TableView callback)
	{
		super(owner.window, Messages.getString("ie-columns-setup-title"));
		this.owner = owner;
		this.fieldSource = fieldSource;
		this.rows = rows;
		this.columnCount = columnCount;
		this.importSettings = importSettings;
		this.callback = callback;

		columnFieldMap = new int[columnCount];
		for (int i = 0; i < columnCount; i++)
			columnFieldMap[i] = -1;

		JPanel contentPane = (JPanel) (getContentPane());
		contentPane.setLayout(new BorderLayout());
		contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		{
			JPanel mainPanel = new JPanel(new BorderLayout());
				contentPane.add(mainPanel, BorderLayout.CENTER);
			{
				table = new JTable(new CsvTableModel(rows, columnCount, importSettings));
					// Cell selection is off and column selection is on, so a click selects a whole
					// column, limited to one column by the single-selection mode.
					table.setCellSelectionEnabled(false);
					table.setBackground(Color.LIGHT_GRAY);
					// With reordering blocked, the selected view column equals the model column,
					// so it can index columnFieldMap directly.
					table.getTableHeader().setReorderingAllowed(false);
					table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				TableColumnModel colModel = table.getColumnModel();
					colModel.setColumnSelectionAllowed(true);
				ListSelectionModel selection = colModel.getSelectionModel();
					selection.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
					colModel.addColumnModelListener(this);
				JScrollPane scrollPane = new JScrollPane(table);
					mainPanel.add(scrollPane, BorderLayout.CENTER);
					scrollPane.setPreferredSize(new Dimension(400, 300));
				JPanel rightPanel = new JPanel(new BorderLayout());
					rightPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
					mainPanel.add(rightPanel, BorderLayout.EAST);
				JPanel controlsPanel = new JPanel(new GridLayout(0, 1));
					rightPanel.add(controlsPanel, BorderLayout.NORTH);
			{
				importCheck = new JCheckBox(Messages.getString("ie-import-field"));
					controlsPanel.add(importCheck);
					importCheck.setActionCommand("import-check");
					importCheck.addActionListener(this);
				controlsPanel.add(new JLabel(Messages.getString("ie-as-field")));
				fieldCombo = new JComboBox();
					controlsPanel.add(fieldCombo);
					Dimension size = fieldCombo.getPreferredSize();
					fieldCombo.setPreferredSize(new Dimension(150, size.height));
					fieldCombo.setActionCommand("field-select");
					fieldCombo.addActionListener(this);
					// Names are added in field order, so a combo index equals a field index.
					for (int i = 0; i < fieldSource.getFieldCount(); i++)
						fieldCombo.addItem(fieldSource.getFieldName(i));
			}
			}
		}
		JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
			contentPane.add(bottomPanel, BorderLayout.SOUTH);
			{
				JButton btn = new JButton(Messages.getString("button-ok"));
					bottomPanel.add(btn);
					getRootPane().setDefaultButton(btn);
					btn.setActionCommand("ok");
					btn.addActionListener(this);
				JButton cancelBtn = new JButton(Messages.getString("button-cancel"));
					bottomPanel.add(cancelBtn);
					cancelBtn.setActionCommand("cancel");
					cancelBtn.addActionListener(this);
					// Gives OK the same preferred size as Cancel so the two buttons match.
					btn.setPreferredSize(cancelBtn.getPreferredSize());
			}
		pack();
		setModal(true);
		setResizable(false);
		setLocationRelativeTo(owner.window);

		// No column is selected yet, so this disables both controls.
		refreshControls();
	}

	private void refreshControls()
	{
		int index;
		if ((index = table.getSelectedColumn()) < 0)
		{
			importCheck.setEnabled(false);
			importCheck.setSelected(false);
			fieldCombo.setEnabled(false);
			fieldCombo.setSelectedIndex(-1);
		}
		else
		{
			importCheck.setEnabled(true);
			// The checkbox is set before the combo. Changing the combo selection can fire
			// "field-select", which then writes back the same map value instead of one based on
			// the old checkbox state.
			importCheck.setSelected(columnFieldMap[index] >= 0);
			fieldCombo.setEnabled(columnFieldMap[index] >= 0);
			fieldCombo.setSelectedIndex(columnFieldMap[index]);
		}
	}

	private void confirmImport()
	{
		// Harus diperiksa tidak ada kolom yang ter-map ke field yang sama.
		boolean importAtLeastOne = false;
		// Tracks which fields are already taken. For example, if columns 0 and 2 both map to field
		// 1, the error is raised when column 2 is reached.
		boolean[] fieldUsedMap = new boolean[fieldSource.getFieldCount()];
		for (int i = 0; i < columnCount; i++)
		{
			if (columnFieldMap[i] < 0)
				continue;
			importAtLeastOne = true;
			if (fieldUsedMap[columnFieldMap[i]])
			{
				MessageBoxes.showError(owner.window, Messages.getFormatted("msg-field-multiselect", fieldSource.getFieldName(columnFieldMap[i])));
				return;
			}
			fieldUsedMap[columnFieldMap[i]] = true;
		}
		if (!importAtLeastOne)
		{
			MessageBoxes.showError(owner.window, Messages.getString("msg-no-field-for-import-selected"));
			return;
		}

		// Hiding first lets the modal show() in showDialog return and dispose the dialog.
		setVisible(false);
		callback.addAction(new RowLoader(rows, columnFieldMap, importSettings));
	}

	public final void actionPerformed(ActionEvent event)
	{
		if (event.getActionCommand() == "import-check")
		{
			// Atur memetakan kolom-tabel ke suatu field.
			int index;
			if ((index = table.getSelectedColumn()) < 0)
				return;
			if (importCheck.isSelected())
			{
				// Ticking the box maps the column to field 0 by default; refreshControls then
				// enables the combo and shows that field.
				columnFieldMap[index] = 0;
				refreshControls();
			}
			else
			{
				columnFieldMap[index] = -1;
				refreshControls();
			}
		}
		else
		if (event.getActionCommand() == "field-select")
		{
			int index;
			// This ignores combo events when no column is selected or the box is unticked,
			// including events fired while refreshControls clears the combo.
			if ((index = table.getSelectedColumn()) < 0 || !importCheck.isSelected())
				return;
			columnFieldMap[index] = fieldCombo.getSelectedIndex();
		}
		else
		if (event.getActionCommand() == "ok")
			confirmImport();
		else
		if (event.getActionCommand() == "cancel")
			setVisible(false);
	}

	/**
	 * Only selection changes affect the controls; the other column-model events need no response.
	 */
	public final void columnAdded(TableColumnModelEvent event)
	{
	}

	public final void columnRemoved(TableColumnModelEvent event)
	{
	}

	public final void columnMoved(TableColumnModelEvent event)
	{
	}

	public final void columnMarginChanged(ChangeEvent event)
	{
	}

	public final void columnSelectionChanged(ListSelectionEvent event)
	{
		refreshControls();
	}

	public static void showDialog(AppContext owner, DataFile fieldSource, Vector rows, int columnCount, CharsetTable importSettings, TableView callback)
	{
		ColumnImportDialog dlg = new ColumnImportDialog(owner, fieldSource, rows, columnCount, importSettings, callback);
		dlg.show();
		dlg.dispose();
	}
}
