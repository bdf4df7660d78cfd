/*
 * Compiles and runs a two-argument function that tests, ignoring case, whether the first
 * argument's text begins with the second's. Compiling replaces the two argument entries on the
 * parser's stack with one result entry.
 */
import java.util.Stack;

/**
 * Функция сравнения фрагментов начала строк.
 */
public final class StartsWithFunction implements Operation
{
  public static void compile(QueryParser parser) throws FormatException
  {
    // Captured before the function token is consumed, for use in the argument-count error.
    int position = parser.tokenizer.index;
    parser.tokenizer.advance();
    int argCount = parser.parseArguments();
    if (argCount != 2)
    {
      throw FormatException.createFormatted("Function can't get % argument(s).", Integer.toString(argCount), position);
    }
    parser.addOperation(new StartsWithFunction());
    parser.stack.pop(); // уменьшаем размер стека на число аргументов - 1
    parser.stack.pop();
    parser.stack.push(new CellValue(2)); // результат - логическое значение
  }

  private StartsWithFunction()
  {
  }

  public void apply(Stack stack, DataFile dataFile, int record)
  {
    // Arguments were pushed in order, so the sample (second argument) is popped first. A value
    // shorter than the sample gives false, and an empty sample gives true. Example: "Report" with
    // "rep" compares "Rep" to "rep" and yields true.
    String sample = ((CellValue)stack.pop()).asString();
    String value = ((CellValue)stack.pop()).asString();

    boolean result = false;

    if (value.length() >= sample.length())
    {
      result = value.substring(0, sample.length()).compareToIgnoreCase(sample) == 0;
    }

    stack.push(new CellValue(result));
  }
}
