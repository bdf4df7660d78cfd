/**
 * Text value in a field.
 */

public final class TextValue implements StatusSource
{
	private String text;

	public TextValue(String str)
	{
		this.text = str;
	}

	public final int getIndex()
	{
		return 1;
	}

	public final String getLabel()
	{
		return this.text;
	}

	public final boolean isEnabled()
	{
		// Only empty text counts as enabled. toInt and isVisible use this to treat empty text as
		// 0.
		if(this.text.length() == 0)
			return true;

		return false;
	}

	public final boolean isVisible()
	{
		if(isEnabled())
			return true;

		/** A text that is a plain integer also qualifies. */

		String numericLabel = Integer.toString(toInt());
		// Round trip check: "42" parses to 42 and prints back as "42", so it matches, while "042"
		// prints as "42" and fails.
		if(numericLabel.equals(this.text))
		        return true;

		return false;
	}

	public final int toInt()
	{
		if(isEnabled())
			return 0;

		try
		{
			return Integer.parseInt(this.text);
		}
		catch(Exception e)
		{
			// Non-numeric text, or text outside the int range, also gives 0.
			return 0;
		}
	}
}
