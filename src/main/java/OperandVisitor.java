/**
 * Callbacks for instruction kinds, each receiving an index, a variable or a level, except onReset,
 * which takes none. StackInstruction reports its moved record through onPop.
 */
public interface OperandVisitor
{
    void onSwap(int index1, int index2);
    void onLoad(int index);
    void onStore(int index);
    void onPush(int index);
    void onPop(int index);
    void onIncrement(int variable);
    void onDecrement(int variable);
    void onReturn(int index);
    void onJump(int index);
    void onReset();
    void onBranch(int index);
    void onCall(int index);
    void onLabel(int index);
    void onField(int level);
}
