/*
 * Base of the string bundles: subclasses answer getValue from their backing store, get returns a
 * value as text, and load reads a bundle from a class path resource.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.MissingResourceException;

public abstract class AbstractProperties
{
	/**
	 * Returns the value stored under name, or null when there is none.
	 */
	public abstract Object getValue(String name);

	/**
	 * Returns the text stored under key; a key the bundle lacks throws MissingResourceException.
	 */
	public final String get(String key)
	{
		Object value = getValue(key);
		if (value == null)
			throw new MissingResourceException("Missing resource: " + key, getClass().getName(), key);
		return value.toString();
	}

	/**
	 * Loads the bundle held in the class path resource of that name, e.g. "res/strings".
	 */
	public static AbstractProperties load(String name)
	{
		InputStream source = AbstractProperties.class.getResourceAsStream("/" + name);
		if (source == null)
			throw new MissingResourceException("Missing bundle: " + name, name, "");
		try
		{
			try { return new PropertyMap(source); }
			finally { source.close(); }
		}
		catch (IOException e)
		{
			throw new MissingResourceException("Unreadable bundle: " + name, name, "");
		}
	}
}
