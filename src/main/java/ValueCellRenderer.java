/*
 * Renders a table cell holding a FieldValue by showing its label text and aligning it by the
 * value's index: 0 left, 1 right, 2 centred.
 */
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Обрисовщик ячеек таблицы с выравниванием по типу значения.
 */
public final class ValueCellRenderer extends DefaultTableCellRenderer
{
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                 boolean hasFocus, int row, int column)
  {
    FieldValue cellValue = (FieldValue)value;
    // The label text, not the object, goes to the default renderer, which returns itself as a
    // JLabel; an index outside 0 to 2 keeps whatever alignment that shared label already has.
    JLabel textLabel = (JLabel)super.getTableCellRendererComponent(table, cellValue.getLabel(), isSelected, hasFocus, row, column);
    switch (cellValue.getType())
    {
      case 0:
        textLabel.setHorizontalAlignment(SwingConstants.LEFT);
        break;
      case 1:
        textLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        break;
      case 2:
        textLabel.setHorizontalAlignment(SwingConstants.CENTER);
        break;
    }
    return textLabel;
  }
}
