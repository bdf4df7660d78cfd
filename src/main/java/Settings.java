/*
 * Loads, holds and saves the application settings: a string property table, up to four recent
 * project paths, a list of emulator configurations with one optionally marked current, and a
 * build-before-run flag. The constructor fills defaults, then overlays values from setup.xml in a
 * config folder under the user's home if that file exists. Each mutator sets a dirty flag when it
 * changes something, and save writes the whole file only while that flag is set, so callers can
 * call save freely. The count property holds the first-run time that isTrialExpired checks.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Application settings, such as default paths, CSV options, recent projects
 * and emulators, stored in setup.xml.
 *
 */
public final class Settings
{
    /**
     * Defaults set in the constructor are overwritten by any loaded values of the same name.
     */
    private Properties  properties;
    /**
     * Newest first, never more than four entries.
     */
    private Vector   recentProjects;
    private Vector   emulators;
    /**
     * True when there are changes not yet written; save does nothing while it is false.
     */
    private boolean dirty;
    /**
     * Location of setup.xml; stays null if the config folder cannot be created, which disables
     * save.
     */
    private File file;

    /**
     * save marks as current the emulator entry that is this same object.
     */
    public EmulatorConfig currentEmulator;
    public boolean buildBeforeRun;

    /**
     * Defaults point all three paths to a projects folder under user.home; the CSV defaults are
     * code page index 0, comma delimiter and no header. dirty starts true so the first save writes
     * the file even with no changes.
     */
    public Settings(JFrame owner)
    {
        String userHome = System.getProperty("user.home", "");
        String projectsPath = new File(userHome, "MobiDB\\projects").getAbsolutePath();
        properties = new Properties();
        setProperty("working-path", projectsPath);
        setProperty("append-image-path", projectsPath);
        setProperty("import-export-path", projectsPath);
        setProperty("csv-code-page-index", "0");
        setProperty("csv-delimiter", ",");
        setProperty("csv-use-header", "0");
        recentProjects = new Vector(4);
        emulators = new Vector();
        currentEmulator = null;
        buildBeforeRun = false;
        dirty = true;
        file = null;

        String configPath = userHome + File.separator + "MobiDB\\config";
        try
        {
            FileUtils.createDirectories(configPath);
        }
        catch (DirectoryException e)
        {
            MessageBoxes.showError ( owner, Messages.getFormatted("msg-create-directory-error", configPath));
            // Without a config folder, loading, the count initialisation and the working folder
            // check are all skipped.
            return;
        }
        file = new File(configPath, "setup.xml");
        if (file.exists())
        {
            FileInputStream str = null;
            try
            {
                str = new FileInputStream(file);
                SAXBuilder builder = new SAXBuilder();
                Document doc = builder.build( str);
                Element root = doc.getRootElement();
                // A root other than setup, or a version other than 2.0, jumps to the catch with
                // the defaults kept; a missing version attribute fails the same way through a null
                // pointer.
                if (!root.getName().equals("setup"))
                    throw new Exception();
                if (! root.getAttributeValue("version").equals("2.0"))
                    throw new Exception();

                Element propertiesElement = root.getChild("properties");
                if (propertiesElement != null)
                {
                    final List props = propertiesElement.getChildren("property");
                    for (Iterator iter = props.iterator(); iter.hasNext();)
                    {
                        Element e = (Element)iter.next();
                        setProperty(e.getAttributeValue("name"), e.getAttributeValue("value"));
                    }
                }

                Element projectsElement = root.getChild("last-projects");
                if (projectsElement != null)
                {
                    final List projects = projectsElement.getChildren("last-project");
                    for (Iterator iter = projects.iterator(); iter.hasNext();)
                    {
                        Element e = (Element)iter.next();
                        // Entries past the fourth are ignored.
                        if (recentProjects.size() != 4)
                            recentProjects.add(e.getAttributeValue("path"));
                    }
                }

                Element emuElement = root.getChild("emulators");
                if (emuElement != null)
                {
                    // A missing build-before-run or current attribute throws and ends loading
                    // through the catch.
                    buildBeforeRun = emuElement.getAttributeValue("build-before-run").equals("1") ? true : false;
                    final List emulatorsList = emuElement.getChildren("emulator");
                    for (Iterator iter = emulatorsList.iterator(); iter.hasNext();)
                    {
                        Element e = (Element)iter.next();

                        boolean current = e.getAttributeValue("current").equals("1") ? true : false;
                        String name = e.getAttributeValue("name");
                        String cmd = e.getAttributeValue("execute-file");
                        String params = e.getAttributeValue("arguments");
                        String dir = e.getAttributeValue("directory");
                        EmulatorConfig emu = new EmulatorConfig(name, cmd, params, dir);
                        emulators.add(emu);
                        if (current)
                        {
                            // A second emulator marked current is treated as a bad file: loading
                            // stops with a read error, but emulators added so far, including this
                            // one, remain.
                            if (currentEmulator != null) throw new Exception();
                            currentEmulator = emu;
                        }
                    }
                }
                str.close();
            }
            catch (Exception ex)
            {
                // On any failure the stream is closed and the error shown; values read before the
                // failure are kept.
                if (str != null) try { str.close(); } catch (IOException e2) {}
                MessageBoxes.showError ( owner, Messages.getFormatted("msg-file-read-error", file.getAbsolutePath()));
            }
            // Cleared even after a read error, so a partly read file is not rewritten unless
            // something changes later.
            dirty = false;
        }

        if (properties.getProperty("count") == null) // time of the first run, start of the trial period
        {
            setProperty("count", String.valueOf(System.currentTimeMillis()));
            dirty = true;
        }

        // make sure the working directory exists
        String workPath = getProperty("working-path");
        // Failure to create the working folder is ignored here.
        try
        {
            FileUtils.createDirectories(workPath);
        }
        catch (DirectoryException e) {}
    }

    public String getProperty(String name)
    {
        return properties.getProperty(name);
    }

    /**
     * Marks dirty only when the value differs from the previous one, so storing the same value
     * again does not force a save.
     */
    public void setProperty(String name, String value)
    {
        String prev = properties.getProperty(name);
        properties.setProperty(name, value);
        if (prev == null || value == null || ! prev.equals(value))
            dirty = true;
    }

    public int getRecentProjectCount()
    {
        return recentProjects.size();
    }

    public String getRecentProject(int index)
    {
        return (String)recentProjects.get(index);
    }

    /**
     * Removes the first path that matches case-insensitively; at most one entry goes.
     */
    public void removeRecentProject(String path)
    {
        for (int i = 0; i < recentProjects.size(); i++)
        {
            if (((String)recentProjects.get(i)).compareToIgnoreCase(path) == 0)
            {
                recentProjects.remove(i);
                dirty = true;
                break;
            }
        }
    }

    /**
     * Moves path to the front. Example: with A, B, C, D, adding C gives C, A, B, D; adding a new E
     * instead drops D and gives E, A, B, C. If path already leads the list, nothing changes and
     * dirty is left as it was.
     */
    public void addRecentProject(String path)
    {
        if (recentProjects.size() > 0 && ((String)recentProjects.get(0)).compareToIgnoreCase(path) == 0)
            return;
        removeRecentProject(path);
        if (recentProjects.size() == 4)
            recentProjects.remove(3);
        recentProjects.insertElementAt(path, 0);
        dirty = true;
    }

    public int getEmulatorCount()
    {
        return emulators.size();
    }

    public EmulatorConfig getEmulator(int index)
    {
        return (EmulatorConfig)emulators.get(index);
    }

    /**
     * Replaces the entry at index; if the old entry was the current emulator, the new one becomes
     * current so the mark is not lost. An index out of range throws from getEmulator before
     * anything changes.
     */
    public void setEmulator(int index, EmulatorConfig emulator)
    {
        if (getEmulator(index) == currentEmulator)
            currentEmulator = emulator;
        emulators.set(index, emulator);
        dirty = true;
    }

    public void addEmulator(EmulatorConfig emulator)
    {
        emulators.add(emulator);
        dirty = true;
    }

    /**
     * Removes by equals, but clears the current mark only if it was this same object.
     */
    public void removeEmulator(EmulatorConfig emulator)
    {
        emulators.remove(emulator);
        if (currentEmulator == emulator)
            currentEmulator = null;
        dirty = true;
    }

    public void setBuildBeforeRun(boolean b)
    {
        if (b != buildBeforeRun)
        {
            buildBeforeRun = b;
            dirty = true;
        }
    }

    public void setCurrentEmulator(EmulatorConfig emulator)
    {
        if (currentEmulator != emulator)
        {
            currentEmulator = emulator;
            dirty = true;
        }
    }

    /**
     * Writes everything in the layout the constructor reads, version 2.0. The old file is backed
     * up first and the backup deleted after a successful write. Errors are shown to owner, and
     * dirty is cleared only when the write worked, so a later save tries again.
     */
    public void save(JFrame owner)
    {
        if (!dirty || file == null) return;
        FileOutputStream str = null;
        try
        {
            FileUtils.backupFile(file.getAbsolutePath());
            str = new FileOutputStream(file);
            Document d = new Document();
            Element root = new Element("setup");
            d.setRootElement(root);
            root.setAttribute("version", "2.0");

            Element domProperties = new Element("properties");
            root.addContent(domProperties);

            // Property order follows the table's key enumeration, so it is not fixed.
            Enumeration keys = properties.keys();
            while( keys.hasMoreElements() )
            {
                String key = (String)keys.nextElement();
                String value = properties.getProperty(key);
                Element property = new Element("property");
                domProperties.addContent(property);
                property.setAttribute("name", key);
                property.setAttribute("value", value);
            }

            Element domProjects = new Element("last-projects");
            root.addContent(domProjects);
            for (Iterator iter = recentProjects.iterator(); iter.hasNext();)
            {
                String path = (String)iter.next();
                Element prj = new Element("last-project");
                domProjects.addContent(prj);
                prj.setAttribute("path", path);
            }

            Element domEmulators = new Element("emulators");
            root.addContent(domEmulators);
            domEmulators.setAttribute("build-before-run", buildBeforeRun ? "1" : "0");
            for (Iterator iter = emulators.iterator(); iter.hasNext();)
            {
                EmulatorConfig emu = (EmulatorConfig)iter.next();
                Element e = new Element("emulator");
                domEmulators.addContent(e);
                // Entries that are the same object as currentEmulator get 1, all others 0.
                e.setAttribute("current", (emu == currentEmulator) ? "1" : "0");
                e.setAttribute("name", emu.name);
                e.setAttribute("execute-file", emu.command);
                e.setAttribute("arguments", emu.descriptorOption);
                e.setAttribute("directory", emu.workingDir);
            }
            XMLOutputter f = new XMLOutputter( Format.getPrettyFormat());
            f.output(d, str);
            str.close();
            FileUtils.deleteBackup(file.getAbsolutePath());
            dirty = false;
        }
        catch (Exception e)
        {
            if (str != null) try { str.close(); } catch (IOException e2) {}
            MessageBoxes.showError ( owner, Messages.getString("msg-disk-io-error"));
        }
    }

    /**
     * Expired when the clock is earlier than the stored first-run time or more than 21 days past
     * it: 21 * 24 * 3600 * 1000 = 1,814,400,000 ms, which still fits in an int. A missing count
     * property makes parseLong throw.
     */
    public boolean isTrialExpired()
    {
        String value = getProperty("count");
        long countBase = Long.parseLong(value);
        long curTime = System.currentTimeMillis();
        if ((curTime < countBase) || ((curTime - countBase) > (21 * 24 * 3600 * 1000)))
            return true;
        return false;
    }
}
