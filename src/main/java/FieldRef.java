/*
 * Query operation that pushes a record's field value. parse takes the field name from between the
 * token's delimiters, rejects names the parser does not know, and records the field's type as
 * slot. It also pushes that type as the operand marker for the rest of parsing. apply looks the
 * field up by name in whatever data it is evaluated against, so a field missing there yields an
 * empty text or a zero number instead of an error.
 */
import java.util.Stack;

/**
 * Pushes the value of a field on the stack, as text or as a number
 * depending on the field type.
 */
public final class FieldRef implements Operation
{
	private String name;
	private int slot;

	/**
	 * Create a new field reference.
	 * @param parser parser.
	 */
	public static void parse(QueryParser parser) throws FormatException
	{
		// look up field from symbol
		int sp = parser.tokenizer.index;
		String str = parser.tokenizer.token;
		String fieldName = str.substring(1, str.length() - 1);
		parser.tokenizer.advance();
		if(!parser.hasField(fieldName))
			throw FormatException.createFormatted("Unknown field %.", str, sp);

		int fieldType = parser.fieldType(fieldName);
		parser.addOperation(new FieldRef(fieldName, fieldType));

		// push field type
		parser.stack.push(new CellValue(fieldType));
	}

	/**
	 * Constructor.
	 * @param name field name
	 * @param slot field type
	 */
	private FieldRef(String name, int slot)
	{
		this.name = name;
		this.slot = slot;
	}

	//
	// Operation
	//

	/**
	 * Evaluate query. Replace unknown fields with an empty string or a numeric 0. If the field exists,
	 * push the value (text or numeric) of the record's field of the same name to the stack.
	 * @param stack operand stack
	 */
	public final void apply(Stack stack, DataFile data, int recordIndex)
	{
		int fieldIndex = data.indexOfField(name);
		if(fieldIndex < 0)
		{
			// no such field - don't match
			if(slot == 0)
				stack.push( new CellValue("") );
			else
				stack.push( new CellValue(0, true) );
		}
		else
		{
			FieldValue value = data.getValue(recordIndex, fieldIndex);
			if(slot == 0)
				stack.push( new CellValue(value.getLabel()) );
			else
			{
				// Non-text fields must hold a NumberValue, or the cast throws ClassCastException.
				// isEmpty travels with the number into the CellValue.
				NumberValue numberValue = (NumberValue)value;
				stack.push( new CellValue(numberValue.toInt(), numberValue.isEmpty()) );
			}
		}
	}
}
