/*
 * Shows a modal list of strings from which one item can be chosen, and returns that item. pick
 * builds the dialog, then blocks in show until the OK or Cancel handler hides it. It then disposes
 * the dialog and reads the selection field that the handler left behind. The selection stays null
 * unless OK is pressed while an item is highlighted.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public final class ListPickerDialog extends EscapeDialog implements ActionListener {
    private JList selected;
    /**
     * Read by pick after the dialog closes; null means no item was confirmed.
     */
    private String selection;
    
    private ListPickerDialog(Dialog owner, String[] items) {
        super(owner, Messages.getString("ui-add-field-title"));
        selection = null;
        
        JPanel panel = (JPanel) getContentPane();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        
        // Contents
        selected = new JList(items);
        // Only one item can be highlighted at a time, so getSelectedValue gives the whole result.
        selected.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scroll = new JScrollPane(selected);
        scroll.setPreferredSize(new Dimension(250, 150));
        panel.add(scroll, BorderLayout.CENTER);
        
        // Buttons
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
        panel.add(buttons, BorderLayout.SOUTH);
        JButton button = new JButton(Messages.getString("button-ok"));
        buttons.add(button);
        // Enter triggers OK, which still needs a highlighted item before it closes the dialog.
        getRootPane().setDefaultButton(button);
        button.setActionCommand("ok");
        button.addActionListener(this);
        JButton cancelButton = new JButton(Messages.getString("button-cancel"));
        buttons.add(cancelButton);
        cancelButton.setActionCommand("cancel");
        cancelButton.addActionListener(this);
        // OK takes Cancel's preferred size so the two buttons match.
        button.setPreferredSize(cancelButton.getPreferredSize());
        
        pack();
        setModal(true);
        setResizable(false);
        setLocationRelativeTo(owner);
    }
    
    //--------------------------------------------------------------------------
    // Events
    //--------------------------------------------------------------------------

    public final void actionPerformed(ActionEvent e) {
        if (e.getActionCommand() == "cancel") {
            setVisible(false);
        } else if (e.getActionCommand() == "ok") {
            selection = (String) selected.getSelectedValue();
            // With nothing highlighted, OK keeps the dialog open rather than closing with a null
            // result.
            if (selection == null) return;
            setVisible(false);
        }
    }

    //--------------------------------------------------------------------------
    // Execution
    //--------------------------------------------------------------------------

    public static String pick(Dialog owner, String[] items) {
        ListPickerDialog dialog = new ListPickerDialog(owner, items);
        // The dialog was made modal in the constructor, so this call blocks until actionPerformed
        // hides it.
        dialog.show();
        dialog.dispose();
        // Null when Cancel was pressed or the dialog was closed in any other way without a
        // confirmed item.
        return dialog.selection;
    }
}
