/*
 * Query operation that takes no arguments. Parsing rejects any other argument count and pushes a
 * CellValue(2) entry. At run time it pushes a CellValue holding true without consuming any value.
 */
import java.util.Stack;

public final class TrueFunction implements Operation {
    // Parses a call without arguments
    public static void register(QueryParser parser) throws FormatException {
        int position = parser.tokenizer.index;
        parser.tokenizer.advance();
        
        int argumentCount = parser.parseArguments();
        if (argumentCount != 0) {
            throw FormatException.createFormatted("Function can't get % argument(s).", Integer.toString(argumentCount), position);
        }
        
        parser.addOperation(new TrueFunction());
        parser.stack.push(new CellValue(2));
    }
    
    private TrueFunction() {
    }
    
    public final void apply(Stack stack, DataFile dataFile, int record) {
        stack.push(new CellValue(true));
    }
}
