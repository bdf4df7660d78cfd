/*
 * Edits a table cell with one of three components chosen from the cell value's index: 0 a
 * completion editor, 1 a number editor, anything else a button editor. getTableCellEditorComponent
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
  private CompletionEditor completionEditor;
  private NumberEditor numberEditor;
  private ImageButton buttonEditor;

  public TypeCellEditor(int column, AppContext context, DataFile dataFile)
  {
    // DefaultCellEditor needs a component to wrap; this check box is not the one shown, since
    // getTableCellEditorComponent returns its own editors.
    super(new JCheckBox());
    // Editing starts only on a double click.
    setClickCountToStart(2);
    this.column = column;
    this.context = context;
    completionEditor = new CompletionEditor(dataFile);
    numberEditor = new NumberEditor();
    buttonEditor = new ImageButton();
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
        return completionEditor.getValue();
      case 1:
        return numberEditor.getValue();
      case 2:
      default:
        return buttonEditor.getValue();
    }
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    FieldValue cellValue = (FieldValue)value;
    editorType = cellValue.getType();
    JComponent editor;
    switch (editorType)
    {
      case 0:
        editor = completionEditor;
        // When this editor was built for column 0, the completion editor gets the table column
        // index; otherwise it gets the row index.
        completionEditor.fieldIndex = (this.column == 0) ? column : row;
        completionEditor.setValue(cellValue);
        break;
      case 1:
        editor = numberEditor;
        numberEditor.setValue(cellValue);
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
      // chooseImage runs before editing stops, so the table then reads the button editor's value
      // through getCellEditorValue.
      buttonEditor.chooseImage(context);
      fireEditingStopped();
    }
  }
}
