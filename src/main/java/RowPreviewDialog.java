/*
 * Modal dialog that lists query results on the left, each labelled by one field's value, and shows
 * the selected record's fields in a table on the right. entries holds IndexedRef objects. cellText
 * builds the list labels from them, and each selection change calls refreshPreview, which hands
 * the chosen file and record index to the RecordTableModel. showPreview builds, shows and disposes
 * the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

public final class RowPreviewDialog
extends EscapeDialog implements ActionListener, ListSelectionListener
{
    /**
     * Element i of entries belongs to list row i.
     */
    private Vector entries;
    private JList rowList;
    private JTable previewTable;

    private RowPreviewDialog(
        AppContext context, Vector entries, String fieldName)
    {
        super(context.window, Messages.getString("ui-table-preview-title"));

        // set size of dialog
        this.entries = entries;
        final JPanel panel = (JPanel)getContentPane();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        // The preferred size is fixed because the dialog is not resizable.
        panel.setPreferredSize(new Dimension(500, 300));
        final JPanel homePanel = new JPanel(new BorderLayout());
        panel.add(homePanel, BorderLayout.CENTER);

        // create list and fill it with row labels
        DefaultListModel listModel = new DefaultListModel();
        rowList = new JList(listModel);
        for (int i = 0; i < entries.size(); i++)
        {
            // Labels are computed once, here; later changes to the records do not update the list.
            listModel.addElement(cellText(i, fieldName));
        }

        // create panel to place the list onto
        JPanel listPanel = new JPanel(new BorderLayout());
        homePanel.add(listPanel, BorderLayout.WEST);
        listPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
        // A width of 180 with a height of 0 lets BorderLayout stretch the list vertically while
        // keeping its width.
        listPanel.setPreferredSize(new Dimension(180, 0));
        listPanel.add(new JScrollPane(rowList), BorderLayout.CENTER);
        rowList.addListSelectionListener(this);

        // create preview table
        previewTable = new JTable(new RecordTableModel());
        homePanel.add(new JScrollPane(previewTable), BorderLayout.CENTER);
        previewTable.setBackground(Color.LIGHT_GRAY);
        previewTable.getTableHeader().setReorderingAllowed(false);
        ListSelectionModel selectionModel = previewTable.getSelectionModel();
        selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // create buttons
        final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
        panel.add(buttonPanel, BorderLayout.SOUTH);
        JButton closeButton = new JButton(Messages.getString("button-close"));
        buttonPanel.add(closeButton);
        closeButton.setActionCommand("close");
        closeButton.addActionListener(this);

        // set dialog stuff
        pack();
        setModal(true);
        setResizable(false);
        setLocationRelativeTo(context.window);

        // Selecting the first row fires valueChanged, which already refreshes the preview; the
        // explicit refreshPreview call also covers an empty list, where the model gets null.
        if (entries.size() > 0) rowList.setSelectedIndex(0);
        refreshPreview();
        // The total column width is split 33 to 67 after pack: a total of 300 gives 99 and 201.
        // The model must have at least two columns.
        TableColumn column = previewTable.getColumnModel().getColumn(0);
        column.setPreferredWidth(previewTable.getColumnModel().
            getTotalColumnWidth() * 33 / 100);
        column = previewTable.getColumnModel().getColumn(1);
        column.setPreferredWidth(previewTable.getColumnModel().
            getTotalColumnWidth() * 67 / 100);
    }

    /**
     * Returns a single space instead of an empty string when the record's file lacks the field or
     * the value's label is empty.
     */
    private String cellText(int rowIndex, String fieldName)
    {
        IndexedRef ref = (IndexedRef)entries.get(rowIndex);
        DataFile rows = ref.row;
        int index = ref.index;
        int field;
        if ((field = rows.indexOfField(fieldName)) < 0) return " ";
        String text = rows.getValue(index, field).getLabel();
        if (text.length() == 0) return " ";
        return text;
    }

    private void refreshPreview()
    {
        RecordTableModel model =
            (RecordTableModel)previewTable.getModel();
        int index = rowList.getSelectedIndex();
        // With no selection the model is cleared, receiving null and index 0.
        if (index == -1) model.setData(null, 0);
        else
        {
            IndexedRef ref = (IndexedRef)entries.get(index);
            model.setData(ref.row, ref.index);
        }
    }

    public final void valueChanged(ListSelectionEvent e)
    {
        refreshPreview();
    }

    public final void actionPerformed(ActionEvent e)
    {
        if (e.getActionCommand() == "close")
        {
            // Hiding ends the modal show() call in showPreview.
            hide();
        }
    }

    /**
     * Blocks until the dialog is hidden, then disposes it; nothing is returned.
     */
    public static void showPreview(
        AppContext context, Vector entries, String fieldName)
    {
        RowPreviewDialog dialog =
            new RowPreviewDialog(context, entries, fieldName);
        dialog.show();
        dialog.dispose();
    }
}
