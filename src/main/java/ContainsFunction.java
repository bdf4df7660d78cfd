/*
 * Query function contains(text, sub) that tests whether text holds sub, ignoring case. compile
 * checks for exactly two arguments and leaves one entry on the parser's stack for the result.
 * apply pops the last-pushed value as the substring.
 */
import java.util.Stack;

// Fungsi untuk menguji apakah suatu string mengandung string tertentu.

public final class ContainsFunction implements Operation
{
	public static void compile(QueryParser parser) throws FormatException
	{
		// The position is captured before advancing so that an error points at the function name.
		int position = parser.tokenizer.index;
		parser.tokenizer.advance();
		int argCount = parser.parseArguments();
		if (argCount != 2)
			throw FormatException.createFormatted("Function can't get % argument(s).", Integer.toString(argCount), position);
		parser.addOperation(new ContainsFunction());

		// The two argument entries are replaced by one, matching the single value apply pushes.
		parser.stack.pop();
		parser.stack.pop();
		parser.stack.push(new CellValue(2));
	}

	private ContainsFunction()
	{
	}

	public final void apply(Stack stack, DataFile dataFile, int recordNumber)
	{
		CellValue arg1 = (CellValue) stack.pop();
		CellValue arg2 = (CellValue) stack.pop();
		String subString = arg1.asString();
		String string = arg2.asString();
		// An empty substring is found at index 0, so it always yields true.
		boolean found = string.toLowerCase().indexOf(subString.toLowerCase()) >= 0;
		stack.push(new CellValue(found));
	}
}
