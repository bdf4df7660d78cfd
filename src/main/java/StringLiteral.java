/*
 * Query operation for a quoted string token. parse strips the token's first and last characters,
 * records the operation and pushes a type marker. apply later pushes the stored string on every
 * evaluation, whatever the record.
 */
import java.util.Stack;

/**
 * Query operation that pushes a string literal.
 */
public final class StringLiteral implements Operation
{
	private String value;

	/**
	 * Create a string literal.
	 * @param parser parser.
	 */
	public static void parse(QueryParser parser) throws FormatException
	{
		String str = parser.tokenizer.token;
		String val = str.substring(1, str.length() - 1);
		parser.addOperation(new StringLiteral(val));
		parser.tokenizer.advance();
		// During parsing the stack holds type markers. 0 is the same value FieldRef treats as its
		// text slot.
		parser.stack.push(new CellValue(0));
	}

	/**
	 * Constructor.
	 * @param value string to hold
	 */
	private StringLiteral(String value)
	{
		this.value = value;
	}

	/**
	 * Evaluate query.
	 */
	public final void apply(Stack stack, DataFile data, int recordIndex)
	{
		// data and recordIndex are unused, so every record sees the same string.
		stack.push( new CellValue(value) );
	}
}
