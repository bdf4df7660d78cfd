/**
 * A mutable box for one int, so a callee can change a value the caller reads back.
 */
public final class IntHolder {

    public int value;

    public IntHolder(int value) {
        this.value = value;
    }

}
