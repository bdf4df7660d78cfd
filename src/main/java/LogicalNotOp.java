/*
 * Implements logical NOT. register skips the operator token, parses the operand comparison and
 * then queues the operation. apply pops one value and pushes its negated boolean.
 */
import java.util.Stack;

public final class LogicalNotOp implements Operation {

	public static void register(ExpressionParser c) throws ExpressionException {
		c.tokenizer.next();
		c.parseComparison();
		c.addOperation(new LogicalNotOp());
	}
	
	private LogicalNotOp() {}
	
	public final void apply(Stack stack, EvaluationContext context, int contextPos) {
		CellValue operand = (CellValue) stack.pop();
		stack.push(new CellValue(!operand.boolValue));
	}
	
}
