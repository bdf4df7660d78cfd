/**
 * Wraps a fixed string as a StatusSource: the label is the string, the index is 0, it is always
 * visible and enabled only when empty.
 */
public final class LiteralValue implements StatusSource
{
	private String value;

	public LiteralValue(String value)
	{
		this.value = value;
	}

	public final int getIndex()
	{
		return 0;
	}

	public final String getLabel()
	{
		return value;
	}

	public final boolean isEnabled()
	{
		return value.length() == 0;
	}

	public final boolean isVisible()
	{
		return true;
	}
}
