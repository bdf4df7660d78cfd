/*
 * Infix logical "or" for queries. compile parses the right-hand condition and then emits the
 * operation, and apply replaces the two results on top of the stack with their or. Both sides are
 * always evaluated.
 */
import java.util.Stack;

// Fungsi logic 'or'.

public final class OrFunction implements Operation
{
	public static void compile(QueryParser parser) throws FormatException
	{
		parser.tokenizer.advance();
		parser.parseCondition();
		OrFunction function = new OrFunction();
		parser.addOperation(function);
		// Two condition entries merge into one result, so only one entry is popped here.
		parser.stack.pop();
	}

	private OrFunction()
	{
	}

	public final void apply(Stack stack, DataFile dataFile, int recordNumber)
	{
		CellValue arg2 = ((CellValue) stack.pop());
		CellValue arg1 = ((CellValue) stack.pop());
		stack.push(new CellValue(arg1.boolValue || arg2.boolValue));
	}
}
