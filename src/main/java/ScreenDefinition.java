/*
 * Holds one screen's string attributes in a Properties table seeded with defaults chosen by the
 * kind string, plus an optional list of search items, each its own Properties table. The screen
 * and item attribute setters tell the owning MenuDocument to mark itself dirty. The constructor's
 * defaults, addItem and clearItems do not. toString returns the title, so a list of screens
 * displays their titles.
 */
import java.util.Properties;
import java.util.Vector;

// Screen definition. Manages the attributes of a screen, which vary
// depending on the type of screen.

public final class ScreenDefinition {
	private MenuDocument owner;
	public String kind;
	private Properties attributes;
	/**
	 * Stays null until addItem first runs; getItemCount reports zero items while it is null.
	 */
	private Vector items;

	public ScreenDefinition(MenuDocument owner, String kind) {
		this.owner = owner;
		this.kind = kind;

		attributes = new Properties();
		items = null;

		// Add default attributes.

		attributes.put("title", "untitled");

		// A submenu, and any kind not matched here, keeps only the title default.
		if (kind == "main-menu") {
			attributes.put("splash-screen", "");

		} else if (kind == "submenu") {

		} else if (kind == "view") {
			attributes.put("field", "");
			attributes.put("query", "");
			attributes.put("order", "0");

		} else if (kind == "text-screen") {
			attributes.put("text", "");

		} else if (kind == "picture-screen") {
			attributes.put("img", "");

		// Create a search screen with one search field.

		} else if (kind == "search-screen") {
			// Search screens start with one item, enabled, with an empty label and field.
			addItem();
		}
	}

	public final String getAttribute(String attributeName) {
		return attributes.getProperty(attributeName);
	}

	public final void setAttribute(String attributeName, String attributeValue) {
		attributes.put(attributeName, attributeValue);
		owner.markDirty();
	}

	public final String toString() {
		return attributes.getProperty("title");
	}

	// Returns the number of search items on this screen.

	public final int getItemCount() {
		return (items == null) ? 0 : items.size();
	}

	/**
	 * Requires a valid index into the item list, which exists only after addItem has run at least
	 * once.
	 */
	public final String getItemAttribute(int itemIndex, String attributeName) {
		Properties item = (Properties)items.get(itemIndex);
		return item.getProperty(attributeName);
	}

	public final void setItemAttribute(int itemIndex, String attributeName, String attributeValue) {
		Properties item = (Properties)items.get(itemIndex);
		item.put(attributeName, attributeValue);
		owner.markDirty();
	}

	/**
	 * Empties the list but keeps it allocated, and does not mark the owner dirty.
	 */
	public final void clearItems() {
		if (items != null) {
			items.removeAllElements();
		}
	}

	// Add an item to the list of search items.

	public final void addItem() {
		if (items == null) {
			items = new Vector();
		}

		// Create an item with default attributes.

		Properties item = new Properties();

		item.put("enabled", "1");
		item.put("label", "");
		item.put("field", "");

		items.add(item);
	}
}
