/*
 * Query operation that takes exactly one argument. At parse time it swaps the argument's stack
 * entry for a CellValue(2) entry. At run time it replaces the top value with a new CellValue built
 * from that value's blank field.
 */
import java.util.Stack;

public final class IsNullFunction implements Operation {
    // Parses a call with one argument
    public static void register(QueryParser parser) throws FormatException {
        int position = parser.tokenizer.index;
        parser.tokenizer.advance();
        
        int argumentCount = parser.parseArguments();
        if (argumentCount != 1) {
            throw FormatException.createFormatted("Function can't get % argument(s).", Integer.toString(argumentCount), position);
        }
        
        parser.addOperation(new IsNullFunction());
        // Pops the argument's entry before pushing the result's, so one argument in gives one
        // entry out.
        parser.stack.pop();
        parser.stack.push(new CellValue(2));
    }
    
    private IsNullFunction() {
    }
    
    public final void apply(Stack stack, DataFile dataFile, int record) {
        CellValue value = (CellValue) stack.pop();
        stack.push(new CellValue(value.empty));
    }
}
