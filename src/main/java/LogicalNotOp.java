/*
 * Implements logical NOT. register skips the operator token, parses the operand comparison and
 * then queues the operation. apply pops one value and pushes its negated boolean.
 */
import java.util.Stack;

public final class LogicalNotOp implements Operation {

	public static void register(QueryParser c) throws FormatException {
		c.tokenizer.advance();
		c.parseComparison();
		c.addOperation(new LogicalNotOp());
	}
	
	private LogicalNotOp() {}
	
	public final void apply(Stack stack, DataFile dataFile, int record) {
		CellValue operand = (CellValue) stack.pop();
		stack.push(new CellValue(!operand.boolValue));
	}
	
}
