/**
 * Definition of one field of a data file: its name, type code (0 text, 1 number, 2 image), label
 * and flags. A field is not changed in place; DataFile replaces it with a new one.
 */
public final class Field
{
	public final String name;
	public final int type;
	public final String label;
	public final boolean showNull;
	public final boolean hidden;
	public final boolean title;
	public final boolean dictionary;

	public Field(String name, int type, String label, boolean showNull, boolean hidden, boolean title, boolean dictionary)
	{
		this.name = name;
		this.type = type;
		this.label = label;
		this.showNull = showNull;
		this.hidden = hidden;
		this.title = title;
		this.dictionary = dictionary;
	}

	/** An empty text field, the starting values of a field being added. */
	public Field()
	{
		this("", 0, "", false, false, false, false);
	}
}
