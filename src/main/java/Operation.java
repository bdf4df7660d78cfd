/*
 * One step of a compiled query: apply works on the shared evaluation stack for one record of
 * source.
 */
import java.util.Stack;

public interface Operation
{
    void apply(Stack stack, DataFile source, int recordIndex);
}
