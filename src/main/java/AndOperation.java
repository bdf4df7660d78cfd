/*
 * Compiles and evaluates logical AND in queries. emit parses the right-hand condition before
 * adding the operation, so at run time apply pops the right operand first, then the left.
 */
import java.util.Stack;

public final class AndOperation implements Operation
{
    static public void emit(QueryParser parser) throws FormatException
    {
        parser.tokenizer.advance();
        parser.parseCondition();
        parser.addOperation(new AndOperation() );
        parser.stack.pop();
    }

    private AndOperation()
    {
    }

    public final void apply(Stack stack, DataFile file, int rec)
    {
        CellValue b = (CellValue)stack.pop();
        CellValue a = (CellValue)stack.pop();
        stack.push(new CellValue(a.boolValue && b.boolValue));
    }
}
