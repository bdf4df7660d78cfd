/**
 * Marks a separator block in a BlockPage item list.
 */
public final class Separator {}
