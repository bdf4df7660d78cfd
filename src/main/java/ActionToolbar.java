/**
 * Emulator setup toolbar actions.
 * 
 */
public final class ActionToolbar extends ActionGroup {
	
	public ActionToolbar(CommandHandler handler) {
		super(handler);
		
		add(0, Messages.getString("emulator-setup-new"), "emulator-new");
		add(1, Messages.getString("emulator-setup-delete"), "emulator-delete");
		add(2, Messages.getString("emulator-setup-copy"), "emulator-copy");
		add(3, Messages.getString("emulator-setup-change"), "emulator-change");
	}
	/**
	 * Must equal the number of actions added in the constructor, indexes 0 to 3.
	 */
	public final int count() {
		return 4;
	}
}
