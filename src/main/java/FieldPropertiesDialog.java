/*
 * Modal dialog that creates (mode 0) or edits (mode 1) a field's name, type, label and flags,
 * pre-filled from the given Field. On OK it checks that the name is non-empty, has no brackets and
 * does not clash with another field, then builds a new Field and hides the dialog. showDialog
 * returns that Field, or null if OK never succeeded. The dictionary option is only allowed for
 * type index 0, and updateDictionaryState enforces this at start-up and on every type change.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

// Dialog yang men-enable pemilihan properti untuk suatu field.

public final class FieldPropertiesDialog extends EscapeDialog implements ActionListener, ItemListener
{
	/**
	 * 0 means a new field and 1 means an edit; the mode picks the title, whether the type can
	 * change, and the duplicate-name rule.
	 */
	private int mode;

	private JTextField nameField;
	private JComboBox typeCombo;
	private JTextField labelField;
	private JCheckBox showNullCheck;
	private JCheckBox hiddenCheck;
	private JCheckBox titleFieldCheck;
	private JCheckBox dictionaryCheck;

	private JFrame owner;
	private DataFile file;
	/**
	 * Kept so that an edit may keep the field's own name without hitting the duplicate check.
	 */
	private String originalName;

	private Field result;

	private FieldPropertiesDialog(JFrame owner, DataFile file, int mode, Field field)
	{
		super(owner, mode == 0 ? Messages.getString("se-properties-new-field") : Messages.getString("se-properties-title"));
		this.mode = mode;
		this.owner = owner;
		this.file = file;
		// field must be non-null in both modes, because it supplies every initial value.
		this.originalName = field.name;

		result = null;

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		JPanel mainPanel = new JPanel(new BorderLayout());
			contentPane.add(mainPanel, BorderLayout.CENTER);
			mainPanel.setBorder(BorderFactory.createEtchedBorder());
			{
				JPanel topPanel = new JPanel(new GridLayout(1, 0, 10, 10));
					mainPanel.add(topPanel, BorderLayout.NORTH);
					topPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
					{
						JPanel panel1 = new JPanel(new GridLayout(0, 1));
							topPanel.add(panel1);
							panel1.add(new JLabel(Messages.getString("se-properties-name")));
							nameField = new JTextField();
								panel1.add(nameField);
								nameField.setText(field.name);
					}
					{
						JPanel panel2 = new JPanel(new GridLayout(0, 1));
							topPanel.add(panel2);
							panel2.add(new JLabel(Messages.getString("se-properties-type")));
							typeCombo = new JComboBox();
								panel2.add(typeCombo);
								FieldTypes.fillTypeCombo(typeCombo);
								// field.type must be a valid index into the list that
								// fillTypeCombo builds.
								typeCombo.setSelectedIndex(field.type);
								typeCombo.setEnabled(mode == 0);
								// The listener is added after the initial selection, so that
								// selection fires no event, which is why updateDictionaryState is
								// called explicitly at the end of the constructor.
								typeCombo.addItemListener(this);
					}
				JPanel centerPanel = new JPanel(new BorderLayout());
					mainPanel.add(centerPanel, BorderLayout.CENTER);
					centerPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
					{
						JPanel panel1 = new JPanel(new GridLayout(0, 1));
							centerPanel.add(panel1, BorderLayout.NORTH);
							panel1.add(new JLabel(Messages.getString("se-properties-label")));
							labelField = new JTextField(40);
								panel1.add(labelField);
								labelField.setText(field.label);
					}
					{
						JPanel panel2 = new JPanel(new GridLayout(1, 0, 10, 10));
							centerPanel.add(panel2, BorderLayout.CENTER);
							{
								JPanel panel2a = new JPanel(new GridLayout(0, 1));
									panel2.add(panel2a);
									showNullCheck = new JCheckBox(Messages.getString("se-properties-show-null"));
										panel2a.add(showNullCheck);
										showNullCheck.setSelected(field.showNull);
									hiddenCheck = new JCheckBox(Messages.getString("se-properties-hidden"));
										panel2a.add(hiddenCheck);
										hiddenCheck.setSelected(field.hidden);
							}
							{
								JPanel panel2b = new JPanel(new GridLayout(0, 1));
									panel2.add(panel2b);
									titleFieldCheck = new JCheckBox(Messages.getString("se-properties-title-field"));
										panel2b.add(titleFieldCheck);
										titleFieldCheck.setSelected(field.title);
									dictionaryCheck = new JCheckBox(Messages.getString("se-properties-dictionary"));
										panel2b.add(dictionaryCheck);
										dictionaryCheck.setSelected(field.dictionary);
							}
					}
			}
		JPanel rightPanel = new JPanel(new BorderLayout());
			contentPane.add(rightPanel, BorderLayout.EAST);
			{
				JPanel panel3 = new JPanel(new GridLayout(0, 1, 10, 10));
					rightPanel.add(panel3, BorderLayout.NORTH);
					panel3.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
					JButton btn = new JButton(Messages.getString("button-ok"));
						panel3.add(btn);
						getRootPane().setDefaultButton(btn);
						btn.setActionCommand("ok");
						btn.addActionListener(this);
					btn = new JButton(Messages.getString("button-cancel"));
						panel3.add(btn);
						btn.setActionCommand("cancel");
						btn.addActionListener(this);
			}
		pack();
		setModal(true);
		setResizable(false);
		setLocationRelativeTo(owner);

		updateDictionaryState();
	}

	/**
	 * For any type other than index 0 the box is cleared as well as disabled, so a hidden checked
	 * state cannot reach the resulting Field.
	 */
	private void updateDictionaryState()
	{
		if (typeCombo.getSelectedIndex() == 0)
		{
			dictionaryCheck.setEnabled(true);
		}
		else
		{
			dictionaryCheck.setSelected(false);
			dictionaryCheck.setEnabled(false);
		}
	}

	public final void actionPerformed(ActionEvent event)
	{
		if (event.getActionCommand() == "ok")
		{
			String fieldName;
			// Surrounding spaces are trimmed before any check; an empty name shows an error and
			// keeps the dialog open.
			if ((fieldName = nameField.getText().trim()).length() == 0)
			{
				MessageBoxes.showError(owner, Messages.getString("msg-field-name-not-defined"));
				return;
			}
			else
			if (fieldName.indexOf('[') >= 0 || fieldName.indexOf(']') >= 0)
			{
				MessageBoxes.showError(owner, Messages.getFormatted("msg-field-char-error", fieldName));
				return;
			}
			// In mode 0 any match is rejected. In mode 1 a match is rejected only if the name
			// differs from the original ignoring case, so renaming "Name" to "NAME" passes.
			if (file.indexOfField(fieldName) != -1)
			{
				if (mode == 0 ||
						mode == 1 && fieldName.compareToIgnoreCase(originalName) != 0)
				{
					MessageBoxes.showError(owner, Messages.getFormatted("msg-field-already-exist", fieldName));
					return;
				}
			}
			// A new Field is built from the controls; the Field passed in is not written to here.
			result = new Field(
				fieldName,
				typeCombo.getSelectedIndex(),
				labelField.getText().trim(),
				showNullCheck.isSelected(),
				hiddenCheck.isSelected(),
				titleFieldCheck.isSelected(),
				dictionaryCheck.isSelected());
			setVisible(false);
		}
		else
		if (event.getActionCommand() == "cancel")
			setVisible(false);
	}

	public final void itemStateChanged(ItemEvent event)
	{
		// A combo change fires both DESELECTED and SELECTED; acting only on SELECTED runs the
		// update once.
		if (event.getStateChange() == ItemEvent.SELECTED)
			updateDictionaryState();
	}

	public static Field showDialog(JFrame owner, DataFile file, int mode, Field field)
	{
		FieldPropertiesDialog dlg = new FieldPropertiesDialog(owner, file, mode, field);
		dlg.show();
		dlg.dispose();
		return (dlg.result);
	}
}
