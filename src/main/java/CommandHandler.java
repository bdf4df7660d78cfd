/**
 * Handles numbered commands and reports which of them are enabled.
 */

public interface CommandHandler
{
	/**
	 * Fill in which commands are enabled.
	 * @param flagList one enabled flag per command id
	 */

	public void setFlags(boolean[] flagList);

	/**
	 * Run a command; return true if it was handled.
	 * @param index id of the command
	 */

	public boolean handleCommand(int index);
}
