/*
 * Static helpers for shared UI resources. getResource resolves names under /res/ on the classpath
 * through the ResourceLoader class, which is loaded by name on first use and cached in classCache. loadIcon
 * adds ".gif" to a name and builds an icon from that resource. createToolButton and createMenuItem
 * attach a command string and a listener to a new button or menu item.
 */
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;

/**
 * Provides access to shared resources such as icons.
 */

public final class ResourceLoader
{
	/**
	 * Resolve a resource in the /res/ folder.
	 */

	public static URL getResource(String name)
	{
		Class cl2 = (classCache != null ? classCache :
			(classCache = loadClass("ResourceLoader")));

		// The leading slash makes the path absolute from the classpath root, not relative to the
		// class's package.
		return cl2.getResource("/res/" + name);
	}

	/** Load an icon from the resources */

	public static ImageIcon loadIcon(String name)
	{
		if(name == null)
			return null;

		URL url = getResource(name + ".gif");
		// A missing resource gives null rather than an empty icon.
		if(url == null)
			return null;

		return new ImageIcon(url);
	}

	// Object to cache classes:
	public static Class classCache;

	/** Create a button element from an icon */

	public static JButton createToolButton(String command, String iconname,
		String toolTip, ActionListener listener)
	{
		// Create the icon and button
		ImageIcon icon = loadIcon(iconname);
		JButton button = new JButton(icon);
		button.setFocusable(false);

		// Configure the button
		button.setToolTipText(toolTip);
		button.setActionCommand(command);
		button.addActionListener(listener);

		// Resize it to be compact
		Dimension toolButtonSize = new Dimension(
			icon.getIconWidth() + 8, icon.getIconHeight() + 6);

		button.setPreferredSize(toolButtonSize);
		button.setMaximumSize(toolButtonSize);

		return button;
	}

	/** Create a menu item */

	public static JMenuItem createMenuItem(String command, String text,
		ActionListener listener)
	{
		JMenuItem menuItem = new JMenuItem(text);
		menuItem.setActionCommand(command);
		menuItem.addActionListener(listener);

		return menuItem;
	}

	/**
	 * Load a class by name.
	 */

	private static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
