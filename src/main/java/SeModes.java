/**
 * Holds the localized labels of the three display modes, table, form and structure, in that order;
 * the labels are read once, when the class loads.
 */
public final class SeModes
{
    public static final String[] seModes =
    {
        Localization.getString("se-mode-table"),
        Localization.getString("se-mode-form"),
        Localization.getString("se-mode-structure")
    };
}
