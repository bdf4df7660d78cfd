/*
 * Single-line text editor with inline completion. After each insertion it asks the data file for a
 * completion of the full text in column fieldIndex. If one exists, it appends the rest of that
 * value and selects it, so the next keystroke replaces the suggestion. getValue wraps the text as
 * a LiteralValue, and setValue shows a value's label.
 */
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Text editor for a single data file field that completes typed values.
 * 
 */
public final class CompletionEditor extends JTextField {
	
	private DataFile dataFile;
	
	/** index of field being edited */
	public int fieldIndex;
	
	public CompletionEditor(DataFile dataFile) {
		this.dataFile = dataFile;
	}
	public final Object getValue() {
		return new LiteralValue(getText());
	}
	public final void setValue(FieldValue value) {
		setText(value.getLabel());
	}
	public final Document createDefaultModel() {

		return new PlainDocument() {
			private final CompletionEditor editor = CompletionEditor.this;
			
			// fieldIndex must be set before the user types, because every insertion passes it to
			// findValue.
			public final void insertString(int offs, String str, AttributeSet a) throws BadLocationException {

				super.insertString(offs, str, a);

				editor.requestFocus();
				
				String text = getText(0, getLength());
				
				String complete = editor.dataFile.findValue(text, editor.fieldIndex);
				
				if(complete != null) {
					// Appends only the part of the completion past the current text length, also
					// when the typing was mid-text; for example, text Ap with completion Apple adds
					// ple. Calling super directly keeps completion from running again on it.
					super.insertString(text.length(), complete.substring(text.length()), a);
					
					// Placing the caret at the end of the text before completion and then moving it
					// to the end leaves the completed part selected.
					editor.setCaretPosition(text.length());
					editor.moveCaretPosition(getLength());
				}
			}
		};
	}
}
