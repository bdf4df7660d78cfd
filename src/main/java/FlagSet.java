/**
 * Set of configurable flags.
 */

public interface FlagSet
{
	/**
	 * Set the state of a list of flags.
	 * @param flagList the list of values to apply to this set
	 */

	public void setFlags(boolean[] flagList);

	/**
	 * Return true if this flag is set.
	 * @param index index of flag to examine
	 */

	public boolean isSet(int index);
}
