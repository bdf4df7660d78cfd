/*
 * Registers the application's actions under fixed integer codes, each with a label and a mnemonic
 * key looked up from one message key, an icon name or null, and sometimes a keyboard accelerator.
 * Panes fill enable flags and dispatch on these same numbers, as FieldTablePane does in setFlags
 * and handleCommand, so a code's number must stay the same everywhere it is used. count reports how many
 * codes exist.
 */
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public final class ActionCatalog extends ActionGroup {

    /**
     * The flag set goes to ActionGroup. The codes below run from 0 to 53 without gaps.
     */
    public ActionCatalog(CommandHandler handler) {

	super(handler);
	// Codes 0 to 7 cover application and project commands, and null is passed where an action has
	// no icon.
	add(0, Messages.getStringWithoutMnemonic(
		"app-exit"), null, Messages.getMnemonicKey("app-exit"));
	add(1, Messages.getStringWithoutMnemonic(
		"app-new-project"), "project-new",
		Messages.getMnemonicKey("app-new-project"));
	add(2, Messages.getStringWithoutMnemonic(
		"app-load-project"), "project-open",
		Messages.getMnemonicKey("app-load-project"));
	add(3, Messages.getStringWithoutMnemonic(
		"app-save-project"), null,
		Messages.getMnemonicKey("app-save-project"));
	add(4,
		Messages.getStringWithoutMnemonic("app-project-properties"),
		null,
		Messages.getMnemonicKey("app-project-properties"));
	add(5,
		Messages.getStringWithoutMnemonic("app-image-collection"),
		"image-collection",
		Messages.getMnemonicKey("app-image-collection"));
	// Save all (Ctrl+S) is one of the two codes, along with 33, on which FieldTablePane stores its
	// column widths before acting.
	add(6,
		Messages.getStringWithoutMnemonic("app-save-all"),
		"save-all",
		Messages.getMnemonicKey("app-save-all"),
		KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK));
	add(7,
		Messages.getStringWithoutMnemonic("app-close-project"),
		null,
		Messages.getMnemonicKey("app-close-project"),
		KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.CTRL_MASK));
	// Codes 8 to 10 carry icon names, while 11 to 13 have none. FieldTablePane puts 11 to 13 in
	// its row popup and always enables 8, 11, 12 and 13, whereas 9 and 10 need a selected row.
	add(8, Messages.getStringWithoutMnemonic(
	    "app-field-add"), "field-add",
	    Messages.getMnemonicKey("app-field-add"));
	add(9, Messages.getStringWithoutMnemonic(
	    "app-field-delete"), "field-delete",
	    Messages.getMnemonicKey("app-field-delete"));
	add(10, Messages.getStringWithoutMnemonic(
	    "app-field-properties"), "field-properties",
	    Messages.getMnemonicKey("app-field-properties"));
	add(11,
		Messages.getStringWithoutMnemonic("app-field-insert"),
		null,
		Messages.getMnemonicKey("app-field-insert"));
	add(12,
		Messages.getStringWithoutMnemonic("app-field-delete"),
		null,
		Messages.getMnemonicKey("app-field-delete"));
	add(13,
		Messages.getStringWithoutMnemonic("app-field-properties"),
		null,
		Messages.getMnemonicKey("app-field-properties"));
	// Undo uses Ctrl+Z and redo uses Ctrl+Shift+Z. FieldTablePane enables each only while its undo
	// or redo stack is non-empty.
	add(14, Messages.getStringWithoutMnemonic(
	    "app-undo"), "undo", Messages.getMnemonicKey("app-undo"),
	    KeyStroke.getKeyStroke(KeyEvent.VK_Z,
				   InputEvent.CTRL_MASK));
	add(15, Messages.getStringWithoutMnemonic(
	    "app-redo"), "redo", Messages.getMnemonicKey("app-redo"),
	    KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK |
				   InputEvent.SHIFT_MASK));
	// Record append (Ctrl+Insert) and record delete (Ctrl+Delete). In FieldTablePane, append
	// inserts at the end of the records, and delete asks for confirmation and is enabled only
	// while a record is shown.
	add(16, Messages.getStringWithoutMnemonic(
		"app-record-append"),
		"record-append",
		Messages.getMnemonicKey("app-record-append"),
		KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.CTRL_MASK));
	add(17, Messages.getStringWithoutMnemonic(
		"app-record-delete"),
		"record-delete",
		Messages.getMnemonicKey("app-record-delete"),
		KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.CTRL_MASK));
	// Codes 18 and 19 are insert and delete entries without icons or accelerators, and 19 shares
	// the message key of 17.
	add(18,
		Messages.getStringWithoutMnemonic("app-record-insert"),
		null,
		Messages.getMnemonicKey("app-record-insert"));
	add(19,
		Messages.getStringWithoutMnemonic("app-record-delete"),
		null,
		Messages.getMnemonicKey("app-record-delete"));
	// Alt+Right and Alt+Left step between records. FieldTablePane disables next on the last record
	// and previous on the first.
	add(20,
		Messages.getStringWithoutMnemonic("app-record-next"),
		"record-next",
	    Messages.getMnemonicKey("app-record-next"),
	    KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_MASK));
	add(21,
	    Messages.getStringWithoutMnemonic("app-record-prev"),
		"record-prev",
	    Messages.getMnemonicKey("app-record-prev"),
	    KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_MASK));
	// Codes 22 and 23 move the selected table row, while 24 and 25 move the row stored by the
	// popup. The pairs share message keys, so each pair shows the same labels.
	add(22,
	    Messages.getStringWithoutMnemonic("app-move-up"),
		null,
		Messages.getMnemonicKey("app-move-up"));
	add(23,
	    Messages.getStringWithoutMnemonic("app-move-down"),
		null,
		Messages.getMnemonicKey("app-move-down"));
	add(24,
	    Messages.getStringWithoutMnemonic("app-move-up"),
		null,
		Messages.getMnemonicKey("app-move-up"));
	add(25,
	    Messages.getStringWithoutMnemonic("app-move-down"),
		null,
		Messages.getMnemonicKey("app-move-down"));
	// The sort actions likewise come in two pairs with shared message keys, 26/27 and 28/29.
	add(26,
	    Messages.getStringWithoutMnemonic("app-sort-ascending"),
		null,
		Messages.getMnemonicKey("app-sort-ascending"));
	add(27,
	    Messages.getStringWithoutMnemonic("app-sort-descending"),
		null,
		Messages.getMnemonicKey("app-sort-descending"));
	add(28,
	    Messages.getStringWithoutMnemonic("app-sort-ascending"),
		null,
		Messages.getMnemonicKey("app-sort-ascending"));
	add(29,
	    Messages.getStringWithoutMnemonic("app-sort-descending"),
		null,
		Messages.getMnemonicKey("app-sort-descending"));
	// These are the source actions 30 to 33; 33 also triggers the column width save in
	// FieldTablePane.
	add(30,
	    Messages.getStringWithoutMnemonic("app-source-new"),
		null,
	    Messages.getMnemonicKey("app-source-new"));
	add(31,
	    Messages.getStringWithoutMnemonic("app-source-include"),
		null,
		Messages.getMnemonicKey("app-source-include"));
	add(32,
	    Messages.getStringWithoutMnemonic("app-source-exclude"),
		null,
		Messages.getMnemonicKey("app-source-exclude"));
	add(33,
	    Messages.getStringWithoutMnemonic("app-source-save"),
		null,
		Messages.getMnemonicKey("app-source-save"));
	add(34, Messages.getStringWithoutMnemonic(
	    "app-import"), null, Messages.getMnemonicKey("app-import"));
	add(35, Messages.getStringWithoutMnemonic(
	    "app-export"), null, Messages.getMnemonicKey("app-export"));
	// Generate and run share the F9 key and differ only by the Ctrl modifier, while the emulator
	// and help shortcuts, F7 and F1, take no modifier.
	add(36, Messages.getStringWithoutMnemonic(
	    "app-generate"), "generate",
	    Messages.getMnemonicKey("app-generate"),
	    KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0));
	add(37, Messages.getStringWithoutMnemonic(
	    "app-run"), "run", Messages.getMnemonicKey("app-run"),
	    KeyStroke.getKeyStroke(KeyEvent.VK_F9,
				   InputEvent.CTRL_MASK));
	add(38,
		Messages.getStringWithoutMnemonic("app-emulator"),
		"emulator",
	    Messages.getMnemonicKey("app-emulator"),
		KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0));
	// Codes 39 to 43 are the about, help, registration, properties and online entries; among them
	// only help has an icon and an accelerator.
	add(39, Messages.getStringWithoutMnemonic(
		"app-about"), null, Messages.getMnemonicKey("app-about"));
	add(40, Messages.getStringWithoutMnemonic(
	    "app-help"), "help", Messages.getMnemonicKey("app-help"),
	    KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
	add(41,
		Messages.getStringWithoutMnemonic("app-registration"),
		null,
		Messages.getMnemonicKey("app-registration"));
	add(42, Messages.getStringWithoutMnemonic(
	    "app-app-properties"), null, Messages.getMnemonicKey("app-app-properties"));
	add(43, Messages.getStringWithoutMnemonic(
	    "app-online"), null, Messages.getMnemonicKey("app-online"));
	// Codes 44 to 53 deal with user interface items, and only 49 to 52 among them carry icon
	// names.
	add(44, Messages.getStringWithoutMnemonic(
	    "app-add-submenu"), null, Messages.getMnemonicKey("app-add-submenu"));
	add(45, Messages.getStringWithoutMnemonic(
	    "app-add-view"), null, Messages.getMnemonicKey("app-add-view"));
	add(46, Messages.getStringWithoutMnemonic(
	    "app-add-image-screen"), null, Messages.getMnemonicKey("app-add-image-screen"));
	add(47, Messages.getStringWithoutMnemonic(
	    "app-add-text-screen"), null, Messages.getMnemonicKey("app-add-text-screen"));
	add(48, Messages.getStringWithoutMnemonic(
	    "app-add-sreach-screen"), null, Messages.getMnemonicKey("app-add-sreach-screen"));
	add(49, Messages.getStringWithoutMnemonic(
	    "app-item-delete"), "ui-delete", Messages.getMnemonicKey("app-item-delete"));
	add(50, Messages.getStringWithoutMnemonic(
	    "app-item-edit"), "ui-edit", Messages.getMnemonicKey("app-item-edit"));
	add(51, Messages.getStringWithoutMnemonic(
	    "app-item-move-up"), "ui-up", Messages.getMnemonicKey("app-item-move-up"));
	add(52, Messages.getStringWithoutMnemonic(
	    "app-item-move-down"), "ui-down",
	    Messages.getMnemonicKey("app-item-move-down"));
	add(53, Messages.getStringWithoutMnemonic(
	    "app-save-ui"), null, Messages.getMnemonicKey("app-save-ui"));
    }

    /**
     * Equals one past the highest code added above, so adding an action at code 54 means raising
     * this value too.
     */
    public final int count() {

	return 54;
    }
}
