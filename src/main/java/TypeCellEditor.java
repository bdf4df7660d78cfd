/*
 * Edits a table cell with one of three components chosen from the cell value's index: 0 a
 * check-box editor, 1 a combo editor, anything else a button editor. getTableCellEditorComponent
 * stores that index in editorType, and getCellEditorValue later uses it to read the result from
 * the same component. The button editor ends editing through actionPerformed.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;

/**
 * Редактор значения ячейки. В зависимости от типа значения подставляет
 * соответствующий компонент редактирования.
 */
public final class TypeCellEditor extends DefaultCellEditor implements ActionListener
{
  private AppContext context;
  private int column;
  private int editorType;
  private CheckBoxEditor checkEditor;
  private TypeComboEditor comboEditor;
  private TextButton buttonEditor;

  public TypeCellEditor(int column, AppContext context, DataFile dataFile)
  {
    // DefaultCellEditor needs a component to wrap; this check box is not the one shown, since
    // getTableCellEditorComponent returns its own editors.
    super(new JCheckBox());
    // Editing starts only on a double click.
    setClickCountToStart(2);
    this.column = column;
    this.context = context;
    checkEditor = new CheckBoxEditor(dataFile);
    comboEditor = new TypeComboEditor();
    buttonEditor = new TextButton();
    buttonEditor.setActionCommand("push");
    buttonEditor.addActionListener(this);
  }

  public void fireEditingStopped()
  {
    // Overridden to make the inherited protected method public.
    super.fireEditingStopped();
  }

  public Object getCellEditorValue()
  {
    switch (editorType)
    {
      case 0:
        return checkEditor.getValue();
      case 1:
        return comboEditor.getValue();
      case 2:
      default:
        return buttonEditor.getValue();
    }
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    StatusSource cellValue = (StatusSource)value;
    editorType = cellValue.getIndex();
    JComponent editor;
    switch (editorType)
    {
      case 0:
        editor = checkEditor;
        // When this editor was built for column 0, the check-box editor gets the table column
        // index; otherwise it gets the row index.
        checkEditor.fieldIndex = (this.column == 0) ? column : row;
        checkEditor.setValue(cellValue);
        break;
      case 1:
        editor = comboEditor;
        comboEditor.setValue(cellValue);
        break;
      case 2:
      default:
        editor = buttonEditor;
        buttonEditor.setValue(cellValue);
        break;
    }
    return editor;
  }

  public void actionPerformed(ActionEvent event)
  {
    if (event.getActionCommand() == "push")
    {
      // localize runs before editing stops, so the table then reads the button editor's value
      // through getCellEditorValue.
      buttonEditor.localize(context);
      fireEditingStopped();
    }
  }
}
