/*
 * Compiles an integer literal into an operation that pushes its value at run time. compile parses
 * the current token, appends the operation and advances past the token. It then records one more
 * entry on the parser's compile-time stack.
 */
import java.util.Stack;

/**
 * Операция, помещающая в стек константу.
 */
public final class IntConstant implements Operation
{
  private int value;

  public static void compile(QueryParser parser) throws FormatException
  {
    String text = parser.tokenizer.token;
    int intValue = Integer.parseInt(text);
    parser.addOperation(new IntConstant(intValue));
    parser.tokenizer.advance();
    parser.stack.push(new CellValue(1));
   }

  private IntConstant(int value)
  {
    this.value = value;
  }

  public void apply(Stack stack, DataFile dataFile, int record)
  {
    stack.push(new CellValue(value, false));
  }
}
