/**
 * Wraps a fixed string as a FieldValue: the label is the string, the type is 0, it is always
 * valid and empty only when the string is empty.
 */
public final class LiteralValue implements FieldValue
{
	private String value;

	public LiteralValue(String value)
	{
		this.value = value;
	}

	public final int getType()
	{
		return 0;
	}

	public final String getLabel()
	{
		return value;
	}

	public final boolean isEmpty()
	{
		return value.length() == 0;
	}

	public final boolean isValid()
	{
		return true;
	}
}
