/*
 * Edits a search screen definition: a title plus four fixed rows, each with an enable box, a label
 * and a field name. The constructor gathers field names from every file in the project and builds
 * the rows from the screen's existing items. Disabled rows are greyed out. OK needs a field name
 * on each enabled row and at least one enabled row, then rebuilds the screen's items from the
 * rows. edit reports whether that happened.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class SearchDialog extends EscapeDialog implements ActionListener {
    private AppContext owner;
    private ScreenDefinition screen;
    /**
     * Set only after OK's checks pass and the screen has been rewritten; edit returns it.
     */
    private boolean confirmed;
    private JTextField titleField;
    private JCheckBox[] enabledBoxes;
    private JTextField[] labelFields;
    private JComboBox[] fieldCombos;
    /**
     * Sorted names offered in every row's combo box.
     */
    private String[] fieldChoices;
    /**
     * Background of an enabled text field, captured before any row is disabled.
     */
    private Color selectedBackground;
    
    private SearchDialog(AppContext appContext, ScreenDefinition definition) {
        super(appContext.window, Messages.getString("ui-search-screen-title"));
        owner = appContext;
        screen = definition;
        confirmed = false;
        enabledBoxes = new JCheckBox[4];
        labelFields = new JTextField[4];
        fieldCombos = new JComboBox[4];
        
        // Collect names of type 0 fields, one per case-insensitive name
        Hashtable fields = new Hashtable();
        Project project = owner.project;
        for (int i = 0; i < project.getSourceCount(); i++) {
            DataFile file = project.getSource(i);
            for (int j = 0; j < file.getFieldCount(); j++) {
                if (file.getFieldType(j) == 0) {
                    String name = file.getFieldName(j);
                    fields.put(name.toLowerCase(), name);
                }
            }
        }
        int fieldCount = fields.size();
        fieldChoices = new String[fieldCount];
        int index = 0;
        // Hashtable order is unspecified, hence the sort below.
        Enumeration values = fields.elements();
        while (values.hasMoreElements()) {
            fieldChoices[index++] = (String) values.nextElement();
        }
        
        // Sort field names
        for (int i = 0; i < fieldCount - 1; i++) {
            for (int j = i + 1; j < fieldCount; j++) {
                String n1 = fieldChoices[i];
                String n2 = fieldChoices[j];
                if (n1.compareToIgnoreCase(n2) > 0) {
                    fieldChoices[j] = n1;
                    fieldChoices[i] = n2;
                }
            }
        }
        
        // Main panel
        JPanel panel = (JPanel) getContentPane();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        JPanel window = new JPanel(new GridLayout(0, 1));
        panel.add(window, BorderLayout.CENTER);
        
        window.add(new JLabel(Messages.getString("ui-dlg-label-title")));
        titleField = new JTextField(60);
        window.add(titleField);
        titleField.setText(definition.getAttribute("title"));
        
        for (int i = 0; i < 4; i++) {
            addRow(window, i);
        }
        
        // Buttons
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
        panel.add(buttons, BorderLayout.SOUTH);
        JButton button = new JButton(Messages.getString("button-ok"));
        buttons.add(button);
        getRootPane().setDefaultButton(button);
        button.setActionCommand("ok");
        button.addActionListener(this);
        JButton cancelButton = new JButton(Messages.getString("button-cancel"));
        buttons.add(cancelButton);
        cancelButton.setActionCommand("cancel");
        cancelButton.addActionListener(this);
        button.setPreferredSize(cancelButton.getPreferredSize());
        
        // Read while every field is still enabled, so updateRows has the enabled colour to
        // restore.
        selectedBackground = labelFields[0].getBackground();

        // Applies the loaded enable states before the dialog is first shown.
        updateRows();
        pack();
        setModal(true);
        setResizable(false);
        setLocationRelativeTo(appContext.window);
    }
    
    private void addRow(JComponent window, int id) {
        // Enabled
        JCheckBox enabledBox = new JCheckBox(Messages.getFormatted("ui-dlg-label-field-number", String.valueOf(id)));
        window.add(enabledBox);
        enabledBoxes[id] = enabledBox;
        // A row starts enabled only if the screen has an item at that index whose enabled
        // attribute is not "0". Rows beyond the item count start disabled and empty.
        enabledBox.setSelected((id < screen.getItemCount()) && !screen.getItemAttribute(id, "enabled").equals("0"));
        enabledBox.setActionCommand("status-change");
        enabledBox.addActionListener(this);
        
        // Label & Field
        JPanel panel = new JPanel(new BorderLayout());
        window.add(panel);
        JPanel panel2 = new JPanel(new BorderLayout());
        panel.add(panel2, BorderLayout.WEST);
        JLabel lbl = new JLabel(Messages.getString("ui-dlg-label-label"));
        lbl.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
        panel2.add(lbl, BorderLayout.WEST);
        
        // Label
        JTextField labelField = new JTextField(20);
        panel2.add(labelField, BorderLayout.CENTER);
        labelFields[id] = labelField;
        // Keeps disabled label text in the normal colour so the contents of disabled rows stay
        // readable.
        labelField.setDisabledTextColor(labelField.getForeground());
        if (id < screen.getItemCount()) {
            labelField.setText(screen.getItemAttribute(id, "label"));
        } else {
            labelField.setText("");
        }
        
        // Field
        panel2 = new JPanel(new BorderLayout());
        panel.add(panel2, BorderLayout.CENTER);
        lbl = new JLabel("Field");
        lbl.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 10));
        panel2.add(lbl, BorderLayout.WEST);
        JComboBox fieldCombo = new JComboBox(fieldChoices);
        panel2.add(fieldCombo, BorderLayout.CENTER);
        fieldCombos[id] = fieldCombo;
        // Editable, so a field name not in the list can be typed, and stored values outside the
        // list still show.
        fieldCombo.setEditable(true);
        if (id < screen.getItemCount()) {
            fieldCombo.setSelectedItem(screen.getItemAttribute(id, "field"));
        } else {
            fieldCombo.setSelectedItem("");
        }
    }
    
    private void updateRows() {
        for (int i = 0; i < 4; i++) {
            boolean enabled = enabledBoxes[i].isSelected();
            // Disabled rows take the dialog's background to look greyed out; enabled rows get the
            // saved field background.
            Color background = enabled ? selectedBackground : getBackground();
            labelFields[i].setEnabled(enabled);
            labelFields[i].setBackground(background);
            fieldCombos[i].setEnabled(enabled);
            // The editor component is coloured because the combo box is editable.
            fieldCombos[i].getEditor().getEditorComponent().setBackground(background);
        }
    }
    
    //--------------------------------------------------------------------------
    // Events
    //--------------------------------------------------------------------------

    public final void actionPerformed(ActionEvent e) {
        // Toggling any enable box re-applies the state of all four rows.
        if (e.getActionCommand() == "status-change") {
            updateRows();
        } else if (e.getActionCommand() == "cancel") {
            setVisible(false);
        } else if (e.getActionCommand() == "ok") {
            // Check rows
            int selected = 0;
            for (int i = 0; i < 4; i++) {
                boolean enabled = enabledBoxes[i].isSelected();
                // Field names are read for every row, but only enabled rows must be non-empty.
                String field = ((String) fieldCombos[i].getSelectedItem()).trim();
                if (enabled) {
                    if (field.length() == 0) {
                        MessageBoxes.showError(owner.window, Messages.getString("msg-field-name-not-defined"));
                        return;
                    }
                    ++selected;
                }
            }
            
            // Check selected
            if (selected == 0) {
                MessageBoxes.showError(owner.window, Messages.getString("msg-search-data-not-defined"));
                return;
            }
            
            // Update screen
            screen.setAttribute("title", titleField.getText().trim());
            // Items are rebuilt from scratch. Rows whose label and field are both empty are
            // dropped and the rest renumbered without gaps: if only rows 0 and 2 have content,
            // they become items 0 and 1.
            screen.clearItems();
            int id = 0;
            for (int i = 0; i < 4; i++) {
                boolean enabled = enabledBoxes[i].isSelected();
                String label = labelFields[i].getText().trim();
                String field = ((String) fieldCombos[i].getSelectedItem()).trim();
                // Disabled rows that have content are kept with enabled set to "0", so they return
                // the next time the dialog opens.
                if ((label.length() != 0) || (field.length() != 0)) {
                    screen.addItem();
                    screen.setItemAttribute(id, "enabled", enabled ? "1" : "0");
                    screen.setItemAttribute(id, "label", label);
                    screen.setItemAttribute(id, "field", field);
                    ++id;
                }
            }
            
            // Finish
            confirmed = true;
            setVisible(false);
        }
    }

    //--------------------------------------------------------------------------
    // Execution
    //--------------------------------------------------------------------------

    public static boolean edit(AppContext appContext, ScreenDefinition definition) {
        SearchDialog dialog = new SearchDialog(appContext, definition);
        // Blocks until a handler hides the modal dialog.
        dialog.show();
        dialog.dispose();
        // False if Cancel was used or the dialog closed without an accepted OK.
        return dialog.confirmed;
    }
}
