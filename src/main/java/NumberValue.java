/**
 * Number value in a field, kept as its text.
 */

public final class NumberValue implements FieldValue
{
	private String text;

	public NumberValue(String str)
	{
		this.text = str;
	}

	public final int getType()
	{
		return 1;
	}

	public final String getLabel()
	{
		return this.text;
	}

	public final boolean isEmpty()
	{
		// Only empty text counts as empty. toInt and isValid use this to treat empty text as
		// 0.
		if(this.text.length() == 0)
			return true;

		return false;
	}

	public final boolean isValid()
	{
		if(isEmpty())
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
		if(isEmpty())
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
