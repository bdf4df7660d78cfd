/*
 * Right-aligned text field whose document accepts only edits that leave an optional leading minus
 * followed by digits within int range. getValue normalizes the text through Integer.parseInt into
 * a NumberValue, and setValue shows a value's label.
 */
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public final class NumberEditor extends JTextField
{
    public NumberEditor()
    {
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    /**
     * Empty text stays empty; any other text is parsed again, so "007" becomes "7", and text that
     * fails to parse, such as a lone "-", becomes "0".
     */
    public final Object getValue()
    {
        String text = getText();
        if (text.length() != 0)
        {
            int value = 0;
            try
            {
                value = Integer.parseInt(text);
            }
            catch (NumberFormatException ex) {}
            text = String.valueOf(value);
        }
        return new NumberValue(text);
    }

    public final void setValue(FieldValue value)
    {
        setText(value.getLabel());
    }

    public final Document createDefaultModel()
    {
        return new PlainDocument()
        {
            // checks if the buffer represents a valid integer number
            private static boolean isValidNumber(StringBuffer buffer)
            {
                int value = 0;
                for (int i = 0; i < buffer.length(); i++)
                {
                    // char must be minus sign or digit
                    final char ch = buffer.charAt(i);
                    if (i == 0 && ch == '-') continue;
                    if (ch < '0') return false;
                    if (ch > '9') return false;

                    // result must not be too large
                    if (value > (Integer.MAX_VALUE - ch + '0') / 10) return false;
                    value = value * 10 + ch - '0';
                }

                return true;
            }

            // Builds the text as it would look after the insertion and applies the insertion only
            // if that text is valid; invalid input is dropped silently.
            public final void insertString(
                int offset, String str, AttributeSet attribs)
            throws BadLocationException
            {
                StringBuffer buffer = new StringBuffer(getText(0, getLength()));
                buffer.insert(offset, str);
                if (isValidNumber(buffer))
                {
                    super.insertString(offset, str, attribs);
                }
            }

            // Removals go through the same check on the resulting text.
            public final void remove(int offset, int length)
            throws BadLocationException
            {
                StringBuffer buffer = new StringBuffer(getText(0, getLength()));
                buffer.delete(offset, offset + length);
                if (isValidNumber(buffer))
                {
                    super.remove(offset, length);
                }
            }
        };
    }
}
