/*
 * Registration state of this copy: the user name and key, kept in the user key file. The rules
 * that verify a key are not part of these sources, so isValidKey accepts no key and the copy stays
 * unregistered whatever is loaded or entered.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public final class Settings2
{
	public boolean registered = false;
	public String userName = "";
	public String userKey = "";

	/**
	 * Reads the user name and key from a key file and checks them; an unreadable file changes
	 * nothing.
	 */
	public void load(String path)
	{
		Properties p = new Properties();
		try
		{
			FileInputStream in = new FileInputStream(path);
			try { p.load(in); } finally { in.close(); }
		}
		catch (IOException e)
		{
			return;
		}
		userName = p.getProperty("user-name", "");
		userKey = p.getProperty("user-key", "");
		registered = isValidKey(userName, userKey);
	}

	/**
	 * Writes the user name and key to the key file, creating its folder when missing.
	 */
	public void save(String path)
	{
		Properties p = new Properties();
		p.setProperty("user-name", userName);
		p.setProperty("user-key", userKey);
		try
		{
			FileUtils.createDirectories(new File(path).getParent());
			FileOutputStream out = new FileOutputStream(path);
			try { p.store(out, null); } finally { out.close(); }
		}
		catch (Exception e)
		{
		}
	}

	public void registerFile(String path)
	{
		load(path);
	}

	public void registerKey(String key)
	{
		userKey = key.trim();
		registered = isValidKey(userName, userKey);
	}

	/**
	 * No key can be verified here, so none is accepted.
	 */
	private static boolean isValidKey(String name, String key)
	{
		return false;
	}
}
