/*
 * Evaluates a compiled filter for one record by running each operation in order on a fresh stack
 * and returning the boolean of the value left on top; an empty instruction list makes the final
 * pop throw EmptyStackException.
 */
import java.util.Stack;
import java.util.Vector;

/**
 * Вычисление в процессе фильтрации.
 */
public final class Expression
{
  private Vector instructions;

  public Expression(Vector instructions)
  {
    this.instructions = instructions;
  }

  public boolean evaluate(DataFile dataFile, int record)
  {
    Stack stack = new Stack();
    for (int i = 0; i < instructions.size(); i++)
    {
      Operation instr = (Operation)instructions.get(i);
      instr.apply(stack, dataFile, record);
    }
    CellValue result = (CellValue)stack.pop();
    return result.boolValue;
  }
}
