/*
 * Interns strings to dense indexes for serialisation. addString returns the existing index or
 * appends the string, doubling the array when full. Null is treated as the empty string, which the
 * constructor registers first, so it always has index 0. write emits the count followed by every
 * string in index order and then drops the array, so no new string can be added afterwards.
 */
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Pool of unique strings, each with an index.
 */
public final class ConstantPool
{
	private Hashtable indexMap;
	private String[] strings;
	private int count;

	//
	// Methods
	//

	/**
	 * Constructor.
	 * @param size capacity
	 */ 
	public ConstantPool(int size)
	{
		// size must be at least 1. The array only grows by doubling, and the empty string needs
		// the first slot immediately.
		indexMap = new Hashtable(size);
		strings = new String[size];
		count = 0;

		// start with empty string
		addString("");
	}

	/**
	 * Add a string to the constants and create an index for it.
	 * @param str string to register
	 */
	public final int addString(String str)
	{
		if(str == null) str = "";
		if(indexMap.containsKey(str))
			return indexOf(str);
		else
		{
			// add new
			int index = count;
			indexMap.put(str, new Integer(index));
			if(index >= strings.length)
			{
				// Example: with capacity 4, adding the fifth distinct string grows the array to 8
				// and stores it at index 4.
				String[] newArray = new String[strings.length * 2];
				System.arraycopy(strings, 0, newArray, 0, strings.length);
				strings = newArray;
			}
			strings[index] = str;
			count++;
			return index;
		}
	}

	/**
	 * Get the index for a string.
	 * @param str string to look up
	 * @return the string index, or 0 if string was not registered
	 */
	public final int indexOf(String str)
	{
		if(str == null) str = "";
		Object obj = indexMap.get(str);
		if(obj instanceof Integer)
			return ((Integer)obj).intValue();
		else
		{
			// not found
			System.out.println("ConstString.getStringNum warning no key found (s=" + str + ")");
			// An unregistered string maps to 0, the empty string, after a console warning.
			return 0;
		}
	}

	/**
	 * Write the count and all strings to the stream.
	 * Clears the string array afterwards.
	 * @param stream output stream to write to.
	 */
	public final void write(DataOutputStream stream) throws IOException
	{
		// write string sections header
		stream.writeShort(count & 0xFFFFF);

		// write all strings
		for(int i = 0; i < count; i++)
			stream.writeUTF(strings[i]);
		strings = null;
	}
}
