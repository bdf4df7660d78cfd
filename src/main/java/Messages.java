/*
 * Looks up localized strings by key in one bundle loaded from "res/strings" when the class is
 * loaded. Callers can also fill MessageFormat placeholders or split out a menu mnemonic marked by
 * '&'.
 */
import java.text.MessageFormat;

/**
 * It stores localized strings and retrieves them using resource ids.
 */

public final class Messages
{
	/**
	 * Localized bundle of strings
	 */
	private static AbstractProperties bundle = AbstractProperties.load("res/strings");

	/**
	 * Retrieves a localized string from the bundle
	 * @param key The resource identifier
	 * @return The associated string
	 */
	public static String getString(String key)
	{
		return bundle.get(key);
	}

	/**
	 * Returns a formatted message with one additional argument
	 */
	public static String getFormatted(String key, Object arg1)
	{
		// MessageFormat replaces {0} with arg1 and {1} with arg2; single quotes in the pattern act
		// as quoting characters.
		return MessageFormat.format(bundle.get(key), arg1);
	}

	/**
	 * Returns a formatted message with two additional arguments
	 */
	public static String getFormatted(String key, Object arg1, Object arg2)
	{
		return MessageFormat.format(bundle.get(key), arg1, arg2);
	}

	/**
	 * Retrieves a localized string from the bundle, and drops the first
	 * occurrence of &
	 * @param key The resource identifier
	 * @return The associated stripped string
	 */
	public static String getStringWithoutMnemonic(String key)
	{
		// Example: "Save &as" becomes "Save as"; only the first & is removed.
		String string = bundle.get(key);
		// Find the position of the & character.
		int pos = string.indexOf('&');
		if (pos < 0) return string; // There is no & character
		// Join the parts before and after the & character.
		return string.substring(0, pos) + string.substring(pos + 1);
	}

	/**
	 * Finds out the mnemonic key for a menu or menu item. It is identified by
	 * appearing after the &.
	 * @param key The resource identifier of the string in the bundle
	 * @return The character following the &, or 0 if there is no &
	 */
	public static int getMnemonicKey(String key)
	{
		String string = bundle.get(key);
		int pos = string.indexOf('&');
		if (pos < 0) return 0; // No mnemonic key
		// Returns the code of the char after the first &, e.g. 70 for the F of "&File".
		return (int) string.charAt(pos+1);
	}
}
