/*
 * Compiles and runs a zero-argument function that pushes the data file's fileName, the base name
 * set in the DataFile constructor. compile rejects any arguments and adds one entry to the
 * parser's compile-time stack.
 */
import java.util.Stack;

/**
 * Функция возвращения имени проекта.
 */
public final class FileNameFunction implements Operation
{
  public static void compile(QueryParser parser) throws FormatException
  {
    int position = parser.tokenizer.index;
    parser.tokenizer.advance();
    int argCount = parser.parseArguments();
    if (argCount != 0)
    {
      throw FormatException.createFormatted("Function can't get % argument(s).", Integer.toString(argCount), position);
    }
    parser.addOperation(new FileNameFunction());
    parser.stack.push(new CellValue(0)); // результат - строковое значение
  }

  private FileNameFunction()
  {
  }

  public void apply(Stack stack, DataFile dataFile, int record)
  {
    stack.push(new CellValue(dataFile.fileName));
  }
}
