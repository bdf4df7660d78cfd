/*
 * Read-only name lookup. The constructor parses a property stream with PropertiesLoader and copies
 * the result into a HashMap, and getValue answers from that copy.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Value lookup using a property file in memory as a backing store.
 */

public final class PropertyMap extends AbstractProperties
{
	private Map map;

	/**
	 * Load the map values from a property file.
	 * @param source the input stream to read
	 */

	public PropertyMap(InputStream source) throws IOException
	{
		PropertiesLoader loader = new PropertiesLoader();
		loader.load(source);
		this.map = new HashMap(loader);
	}

	public final Object getValue(String name)
	{
		// A null name is rejected at once; an unknown name returns null.
		if(name == null)
			throw new NullPointerException();

		return this.map.get(name);
	}
}
