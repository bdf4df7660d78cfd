/*
 * Unary minus: parseNegation runs at compile time to check the operand, and apply runs for each
 * record to negate the value on top of the stack.
 */
import java.util.Stack;

public final class NegationOperation implements Operation
{
    /**
     * Skips the '-' and keeps the operand's start position for the error message. It then parses
     * the operand and peeks at the value left on the parser stack, which must be of kind 1. The
     * negation is appended after the operand's operations, so at run time it works on their
     * result.
     */
    public static void parseNegation(QueryParser parser)
    throws FormatException
    {
        parser.tokenizer.advance();
        int position = parser.tokenizer.index;
        parser.parseOperand();
        CellValue value = (CellValue)parser.stack.peek();
        if (value.type != 1)
        {
            throw FormatException.create("Integer type request.", position);
        }
        parser.addOperation(new NegationOperation());
    }

    private NegationOperation()
    {
    }

    /**
     * Replaces the top value with one whose number is negated, so 7 becomes -7.
     */
    public final void apply(Stack stack, DataFile source, int recordIndex)
    {
        CellValue value = (CellValue)stack.pop();
        stack.push(new CellValue(-value.number, false));
    }
}
