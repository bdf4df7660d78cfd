/*
 * Generates a project's MIDlet into its output folder. Each data file becomes one record segment,
 * entry "d" + its index; text fields share the constant pool in entry "s", and image fields hold
 * the index of a project image, packed as the entry of that number, as the MIDlet-Icon path is.
 * The menu tree as it is open, unsaved edits included, goes in as entry "u" in the form of the UI
 * file, and the images that its screens name go in under those file names. JarPackager writes the jar and then its JAD.
 */
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

public final class MidletGenerator {
	// RecordWriter codes for the field types text, number and image; dictionary texts are pooled.
	private static final int[] TYPE_CODES = {2, 1, 8};

	/** The 16-bit segment ID, big-endian, as the record IDs carry it. */
	public static InputStream toInputStream(int segmentId) {
		return new ByteArrayInputStream(new byte[] {(byte) (segmentId >> 8), (byte) segmentId});
	}

	/** Menu MIDlet, generate: builds and shows the log. */
	public static void exportData(AppContext context) {
		GenLogDialog log = new GenLogDialog(context.window);
		build(context.project, log);
		log.show();
		log.dispose();
	}

	/** Builds before a run; the log is shown only when the build fails. */
	public static void prepareBuild(AppContext context) {
		GenLogDialog log = new GenLogDialog(context.window);
		if (!build(context.project, log)) log.show();
		log.dispose();
	}

	public static boolean build(Project project, Callback log) {
		try {
			ImageIndexer images = new ImageIndexer(project, 0);
			ConstantPool strings = new ConstantPool(64);
			JarPackager jar = new JarPackager(project, images, project.jarFileName + ".jar");
			for (int i = 0; i < project.getSourceCount(); i++) {
				DataFile data = project.getSource(i);
				log.logMessage(Messages.getFormatted("gen-log-source", data.fileName) + "\n");
				int count = data.getFieldCount();
				int[][] fieldIndexes = new int[1][count];
				int[] fieldTypes = new int[count];
				for (int j = 0; j < count; j++) {
					fieldIndexes[0][j] = j;
					fieldTypes[j] = data.isDictionary(j) ? 4 : TYPE_CODES[data.getFieldType(j)];
				}
				RecordWriter records = new RecordWriter(project.dataFileSize, i, fieldIndexes, fieldTypes, strings, images);
				for (int r = 0; r < data.getRecordCount(); r++) {
					records.writeRecord(data, count, r, 0);
				}
				jar.beginEntry("d" + i);
				records.writeInto(jar);
			}
			jar.beginEntry("u");
			project.menuDocument.write(jar.jar);
			jar.beginEntry("s");
			DataOutputStream out = new DataOutputStream(jar.jar);
			strings.write(out);
			out.flush();
			for (int i = 0; i < images.getCount(); i++) {
				if (images.used[i]) jar.addFile(new File(project.getImageDirectory(), images.names[i]), Integer.toString(i));
			}
			Set<String> menuImages = new HashSet<>();
			for (Enumeration e = project.menuDocument.root.depthFirstEnumeration(); e.hasMoreElements();) {
				ScreenDefinition screen = (ScreenDefinition) ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
				String name = screen.getAttribute(screen.kind == "main-menu" ? "splash-screen" : "img");
				if (name != null && new File(project.getImageDirectory(), name).isFile() && menuImages.add(name))
					jar.addFile(new File(project.getImageDirectory(), name), name);
			}
			jar.close();
			jar.writeJad();
			log.logResult(Messages.getString("gen-log-done") + "\n", 4);
			return true;
		} catch (IOException | RuntimeException e) {
			log.logResult(Messages.getFormatted("gen-log-error", String.valueOf(e.getMessage())) + "\n", 1);
			return false;
		}
	}
}
