/**
 * Holds the localized labels of the three display modes, table, form and structure, in that order;
 * the labels are read once, when the class loads.
 */
public final class SeModes
{
    public static final String[] seModes =
    {
        Messages.getString("se-mode-table"),
        Messages.getString("se-mode-form"),
        Messages.getString("se-mode-structure")
    };
}
