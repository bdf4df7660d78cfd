/*
 * Builds a MIDlet suite: a jar whose manifest carries MIDlet attributes taken from the project
 * settings, plus a matching jad descriptor written as UTF-8 text. The constructor derives the
 * manifest, creates the output folder and opens the jar stream on the output path. Callers then
 * add entries through addResource, addFile, or beginEntry followed by direct writes to the public
 * jar stream. After that they call close and then writeJad. createManifest also computes the icon
 * path and the MIDlet-1 line that writeJad reuses, so both files carry the same values.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

/**
 * Handles the creation of jar and jad files.
 */
public final class JarPackager {

	private Project settings;
	private Manifest manifest = null;
	private File jarFile;
	/**
	 * Public so callers can write an entry's bytes directly after beginEntry. Each putNextEntry
	 * ends the previous entry.
	 */
	public JarOutputStream jar;
	private String jarPath, jadPath;

	private ImageIndexer iconTable;
	private String jarUrl;
	private String midletInfo;
	private String iconPath;
	
	public JarPackager(Project settings_, ImageIndexer iconTable_, String jarUrl_) throws IOException {
		settings = settings_;
		iconTable = iconTable_;
		jarUrl = jarUrl_;
		String outputPath = settings.getOutputDirectory();
		
		// create manifest
		manifest = createManifest();

		// prepare output path
		File outputFolder = new File(outputPath);
		// Missing folders, including parents, are created before the jar is opened, since
		// FileOutputStream does not create directories.
		if (!outputFolder.exists()) {
			outputFolder.mkdirs();
		}
		// For example, folder out and jarName app give out/app.jar here and out/app.jad for the
		// descriptor, using the platform separator.
		jarPath = outputFolder + File.separator + settings.jarFileName + ".jar";
		jadPath = outputFolder + File.separator + settings.jarFileName + ".jad";
		
		jarFile = new File(jarPath);
		// Passing the manifest makes JarOutputStream write it as the first entry, so manifest
		// attributes cannot change after construction.
		jar = new JarOutputStream(new BufferedOutputStream(new FileOutputStream(jarFile)), manifest);
	}
	
	/**
	 * Must run after settings and iconTable are assigned. As a side effect it fills iconPath and
	 * midletInfo, which writeJad needs. The name, version and vendor properties must be non-null,
	 * because escapeProperty calls length() on them.
	 */
	private Manifest createManifest() {
		
		Manifest result = new Manifest();
		
		// create main attributes
		Attributes mainAttr = result.getMainAttributes();
		mainAttr.putValue("Manifest-Version", "1.0");
		mainAttr.putValue("MIDlet-Name", escapeProperty(settings.getMidletAttribute("MIDlet-Name")));
		mainAttr.putValue("MIDlet-Version", escapeProperty(settings.getMidletAttribute("MIDlet-Version")));
		mainAttr.putValue("MIDlet-Vendor", escapeProperty(settings.getMidletAttribute("MIDlet-Vendor")));
		mainAttr.putValue("MicroEdition-Profile", settings.getMidletAttribute("MicroEdition-Profile"));
		mainAttr.putValue("MicroEdition-Configuration", settings.getMidletAttribute("MicroEdition-Configuration"));
		// The icon is addressed by its position in the icon table, so index 2 gives /2. A name
		// that is not found (-1) gives an empty value.
		int iconIdx = iconTable.lookup(settings.getMidletAttribute("MIDlet-Icon"));
		iconPath = (iconIdx != -1) ? "/" + Integer.toString(iconIdx) : "";
		mainAttr.putValue("MIDlet-Icon", iconPath);

		// optional attributes only added if not empty
		String prop;
		// Each optional attribute is skipped when its setting is null or empty.
		if (((prop = settings.getMidletAttribute("MIDlet-Description")) != null) && ("".compareTo(prop) != 0)) {
			mainAttr.putValue("MIDlet-Description", escapeProperty(prop));
		}
		if (((prop = settings.getMidletAttribute("MIDlet-Info-URL")) != null) && ("".compareTo(prop) != 0)) {
			mainAttr.putValue("MIDlet-Info-URL", escapeProperty(prop));
		}
		if (((prop = settings.getMidletAttribute("MIDlet-Install-Notify")) != null) && ("".compareTo(prop) != 0)) {
			mainAttr.putValue("MIDlet-Install-Notify", escapeProperty(prop));
		}
		if (((prop = settings.getMidletAttribute("MIDlet-Delete-Notify")) != null) && ("".compareTo(prop) != 0)) {
			mainAttr.putValue("MIDlet-Delete-Notify", escapeProperty(prop));
		}
		if (((prop = settings.getMidletAttribute("MIDlet-Delete-Confirm")) != null) && ("".compareTo(prop) != 0)) {
			mainAttr.putValue("MIDlet-Delete-Confirm", escapeProperty(prop));
		}
		mainAttr.putValue("Created-by", "MobiDB from Example Software");
		// Joins the name, icon path and jar URL with a comma and space. Unlike the MIDlet-Name
		// attribute, the name is not escaped here.
		midletInfo =
			settings.getMidletAttribute("MIDlet-Name") + ", " +
			iconPath + ", " +
			jarUrl;
		mainAttr.putValue("MIDlet-1", midletInfo);
		return result;
	}
	
	/**
	 * Reads jarFile.length() for MIDlet-Jar-Size, so call it only after close() has flushed the
	 * jar; if called earlier, the size would leave out buffered bytes. The lines follow the same
	 * escaping and optional-attribute rules as the manifest, with the jar's bare file name as
	 * MIDlet-Jar-URL.
	 */
	public final void writeJad() {
		StringBuffer jad = new StringBuffer(1024);
		jad.append("Created-by");
		jad.append(": ");
		jad.append("MobiDB from Example Software");
		jad.append("\n");
		jad.append("MIDlet-Name");
		jad.append(": ");
		jad.append(escapeProperty(settings.getMidletAttribute("MIDlet-Name")));
		jad.append("\n");
		jad.append("MIDlet-Version");
		jad.append(": ");
		jad.append(escapeProperty(settings.getMidletAttribute("MIDlet-Version")));
		jad.append("\n");
		jad.append("MIDlet-Vendor");
		jad.append(": ");
		jad.append(escapeProperty(settings.getMidletAttribute("MIDlet-Vendor")));
		jad.append("\n");
		jad.append("MIDlet-Icon");
		jad.append(": ");
		jad.append(iconPath);
		jad.append("\n");

		// optional attributes only added if not empty
		String prop;
		if (((prop = settings.getMidletAttribute("MIDlet-Description")) != null) && ("".compareTo(prop) != 0)) {
			jad.append("MIDlet-Description");
			jad.append(": ");
			jad.append(escapeProperty(prop));
			jad.append("\n");
		}
		if (((prop = settings.getMidletAttribute("MIDlet-Info-URL")) != null) && ("".compareTo(prop) != 0)) {
			jad.append("MIDlet-Info-URL");
			jad.append(": ");
			jad.append(escapeProperty(prop));
			jad.append("\n");
		}
		if (((prop = settings.getMidletAttribute("MIDlet-Install-Notify")) != null) && ("".compareTo(prop) != 0)) {
			jad.append("MIDlet-Install-Notify");
			jad.append(": ");
			jad.append(escapeProperty(prop));
			jad.append("\n");
		}		
		if (((prop = settings.getMidletAttribute("MIDlet-Delete-Notify")) != null) && ("".compareTo(prop) != 0)) {
			jad.append("MIDlet-Delete-Notify");
			jad.append(": ");
			jad.append(escapeProperty(prop));
			jad.append("\n");
		}
		if (((prop = settings.getMidletAttribute("MIDlet-Delete-Confirm")) != null) && ("".compareTo(prop) != 0)) {
			jad.append("MIDlet-Delete-Confirm");
			jad.append(": ");
			jad.append(escapeProperty(prop));
			jad.append("\n");
		}
		jad.append("MIDlet-Jar-URL: ");
		jad.append(jarFile.getName());
		jad.append("\n");
		jad.append("MIDlet-Jar-Size: ");
		jad.append(jarFile.length());
		jad.append("\n");
		jad.append("MIDlet-1: ");
		jad.append(midletInfo);
		jad.append("\n");
		
		File jadFile = new File(jadPath);
		try (FileOutputStream jadStream = new FileOutputStream(jadFile);
			OutputStreamWriter writer = new OutputStreamWriter(jadStream, "UTF-8"))
		{
			// Both are closed even when writing fails; the writer first, which flushes its encoded
			// text into jadStream before that stream is closed.
			writer.write(jad.toString());
		}
		catch (IOException ee)
		{
			// Failures are printed and swallowed, so the caller is not told when the jad was not
			// written.
			System.out.println("Error while saving jad file");
			ee.printStackTrace();
		}
		
	}
	
    private final static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
            	                              '9', 'A', 'B', 'C', 'D', 'E', 'F'};
	private static String escapeProperty(String s) {
		int N = s.length();
		// This is only the initial capacity; the buffer grows if escapes make the result longer
		// than twice the input.
		StringBuffer buf = new StringBuffer(N * 2);
		for (int i = 0; i < N; i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\':
				buf.append('\\');
				buf.append('\\');
				break;
			case '\t':
				buf.append('\\');
				buf.append('t');
				break;
			case '\n':
				buf.append('\\');
				buf.append('n');
				break;
			case '\r':
				buf.append('\\');
				buf.append('r');
				break;
			case '\f':
				buf.append('\\');
				buf.append('f');
				break;
			default:
				if ((c < 0x0020) || (c > 0x007e)) {
					buf.append('\\');
					buf.append('u');
					// Takes the char's four 4-bit groups, from most to least significant, as hex
					// digits.
					buf.append(HEX_DIGITS[(c >> 12) & 0xF]);
					buf.append(HEX_DIGITS[(c >>  8) & 0xF]);
					buf.append(HEX_DIGITS[(c >>  4) & 0xF]);
					buf.append(HEX_DIGITS[c & 0xF]);
				} else {
					// Manifest and jad values are plain text, so =, :, space, # and ! stay as they are.
					buf.append(c);
				}
			}
		}
		return buf.toString();
	}
	
	/**
	 * Opens a new entry. The caller must write its bytes through the jar field before opening the
	 * next entry or closing.
	 */
	public final void beginEntry(String entryPath) throws IOException {
		ZipEntry jarEntry = new ZipEntry(entryPath);
		jar.putNextEntry(jarEntry);
	}
	
	final void copyStream(InputStream is) throws IOException {
		final int BUFFER_SIZE = 256;
		int len;
		byte[] buffer = new byte[BUFFER_SIZE];
		// Copies in 256-byte chunks, until end of stream, into whichever entry is currently open.
		while ((len = is.read(buffer)) != -1) {
			jar.write(buffer, 0, len);
		}
	}
	
	/** Adds the content of a resource to the jar file. */
	public final void addResource(String resourcePath, String jarPath) throws IOException {
		// The entry is opened before reading so the copied bytes land in it. The resource is
		// looked up through this class, relative to its package unless the path starts with a
		// slash.
		jar.putNextEntry(new ZipEntry(jarPath));
		InputStream is = new BufferedInputStream(getClass().getResourceAsStream(resourcePath));
		try {
			copyStream(is);
		} finally {
			// Closed in finally, so the input is released even if copying fails; the jar entry
			// stays open either way.
			is.close();
		}
	}
	
	/** Adds the content of a file to the jar file. */
	public final void addFile(File file, String jarPath) throws IOException {
		jar.putNextEntry(new ZipEntry(jarPath));
		InputStream is = new BufferedInputStream(new FileInputStream(file));
		try {
			copyStream(is);
		} finally {
			is.close();
		}
	}
	
	/** finishes the jar file. */
	public final void close() throws IOException {
		// Ends the last entry and writes the archive's central directory; nothing may be written
		// to the jar afterwards.
		jar.close();
	}


}
