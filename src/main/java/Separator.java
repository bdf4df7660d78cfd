/**
 * Marks a separator block in a PageView2 item list.
 */
public final class Separator {}
