/*
 * Runs the project jobs end to end, each test in its own temporary folder. newProject builds a
 * saved project with one data file of three records, and most tests start from it to reload,
 * query, generate or edit. The tests share no state, so they can run in any order. They cover
 * saving and reloading projects, data files and menu trees, refusing broken project files,
 * evaluating queries and their parse error code, generating a MIDlet into a jar and JAD,
 * completion in the cell editor, and reading a string bundle that starts with a byte-order mark.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.jar.JarFile;

import javax.imageio.ImageIO;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class ProjectJobsTest {

	/**
	 * Creates the project Shop in dir with source stock, adds a text title field and a number
	 * field, and fills three records. Both the data file and the project are saved, so a later
	 * Project.load finds them on disk. Other tests, the GUI test among them, rely on these rows:
	 * apple 12, pear 5, plum 30.
	 */
	static Project newProject(File dir) throws Exception {
		Project project = Project.createProject(new NewProjectResult(
			new File(dir, "shop.mbpr").getPath(), "Shop", "img", "out", "shop", "stock"));
		DataFile data = project.getSource(0);
		data.insertField(0, new Field("name", 0, "Name", false, false, true, false));
		data.insertField(1, new Field("price", 1, "Price", false, false, false, false));
		String[][] rows = {{"apple", "12"}, {"pear", "5"}, {"plum", "30"}};
		for (int r = 0; r < rows.length; r++) {
			// Records are inserted at the end one by one, so row r of the array becomes record r.
			data.insertRecord(r);
			data.setValue(r, 0, FieldTypes.createValue(0, rows[r][0]));
			data.setValue(r, 1, FieldTypes.createValue(1, rows[r][1]));
		}
		data.save();
		project.save();
		return project;
	}

	@Test
	public void projectAndDataFileSaveAndLoad() throws Exception {
		File dir = Files.createTempDirectory("prj").toFile();
		DataFile saved = newProject(dir).getSource(0);
		Project loaded = Project.load(new File(dir, "shop.mbpr").getPath());
		assertEquals("Shop", loaded.name);
		DataFile data = loaded.getSource(0);
		assertEquals(saved.getFieldCount(), data.getFieldCount());
		assertEquals(saved.getRecordCount(), data.getRecordCount());
		// Record 1 is still pear, so record order survives the round trip, and field 1 keeps type
		// code 1, number.
		assertEquals("pear", data.getValue(1, 0).getLabel());
		assertEquals(1, data.getFieldType(1));
	}

	@Test
	public void brokenProjectFileIsRefused() throws Exception {
		File file = File.createTempFile("bad", ".mbpr");
		// A lone opening tag is not a complete project document, so load must throw
		// ProjectLoadException.
		Files.write(file.toPath(), "<project>".getBytes());
		try {
			Project.load(file.getPath());
			fail();
		} catch (ProjectLoadException expected) {}
		String path = new File(Files.createTempDirectory("flat").toFile(), "flat.mbpr").getPath();
		// Empty image and output folders and an empty source name are accepted; this gives a
		// project without a data file that still reloads.
		Project.createProject(new NewProjectResult(path, "Flat", "", "", "flat", "")).save();
		assertEquals("Flat", Project.load(path).name);
		Project bad = Project.load(path);
		// Saving an empty jar file name makes the next load fail, so the loader rejects that value
		// as well as broken XML.
		bad.jarFileName = "";
		bad.save();
		try {
			Project.load(path);
			fail();
		} catch (ProjectLoadException expected) {}
	}

	@Test
	public void queryFiltersRecords() throws Exception {
		Project project = newProject(Files.createTempDirectory("qry").toFile());
		DataFile data = project.getSource(0);
		// With apple 12, pear 5 and plum 30, apple passes both tests, pear fails price > 10, and
		// plum passes the price test but starts with pl. Only record 0 matches.
		Expression e = QueryParser.parse(project, "[price] > 10 and not StartsWith([name], \"pl\")");
		assertTrue(e.evaluate(data, 0));
		assertFalse(e.evaluate(data, 1));
		assertFalse(e.evaluate(data, 2));
		// plum costs 30 and fails < 6 but matches by name, so or yields true.
		assertTrue(QueryParser.parse(project, "[price] < 6 or [name] = \"plum\"").evaluate(data, 2));
		try {
			// An expression that stops after the operator is rejected with FormatException code
			// 10.
			QueryParser.parse(project, "[price] > ");
			fail();
		} catch (FormatException expected) {
			assertEquals(10, expected.code);
		}
	}

	@Test
	public void generateWritesJarAndJad() throws Exception {
		File dir = Files.createTempDirectory("gen").toFile();
		Project project = newProject(dir);
		// Both images go into img, the project's image subfolder, which build searches for the
		// images that menu screens name.
		new File(dir, "img").mkdir();
		for (String image : new String[] {"splash.png", "pic.png"})
			ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "img/" + image));
		project.setMidletAttribute("MIDlet-Info-URL", "http://example.com/shop");
		MenuDocument menu = project.menuDocument;
		((ScreenDefinition) menu.root.getUserObject()).setAttribute("splash-screen", "splash.png");
		for (int i = 0; i < 2; i++) {
			ScreenDefinition picture = new ScreenDefinition(menu, "picture-screen");
			picture.setAttribute("img", "pic.png");
			menu.root.add(new DefaultMutableTreeNode(picture));
		}
		File ui = new File(dir, "shop.mbui");
		// The UI file is read before the build and compared after it, which shows that build
		// writes the in-memory menu into the jar without saving it over the file.
		byte[] saved = Files.readAllBytes(ui.toPath());
		assertTrue(MidletGenerator.build(project, new GenLogDialog(null)));
		assertArrayEquals(saved, Files.readAllBytes(ui.toPath()));
		try (JarFile jar = new JarFile(new File(dir, "out/shop.jar"))) {
			assertNotNull(jar.getEntry("d0"));
			// d0 must hold more than two bytes, so the three records reached the segment.
			assertTrue(jar.getEntry("d0").getSize() > 2);
			assertNotNull(jar.getEntry("s"));
			// Entry u holds the menu as UTF-8 XML text, so the unsaved splash and picture screens
			// must appear in it with their attributes.
			String entry = new String(jar.getInputStream(jar.getEntry("u")).readAllBytes(), "UTF-8");
			assertTrue(entry.contains("splash-screen=\"splash.png\"") && entry.contains("<picture-screen")
				&& entry.contains("img=\"pic.png\""));
			assertNotNull(jar.getEntry("splash.png"));
			assertNotNull(jar.getEntry("pic.png"));
		}
		String jad = new String(Files.readAllBytes(new File(dir, "out/shop.jad").toPath()), "UTF-8");
		assertTrue(jad.contains("MIDlet-Jar-URL: shop.jar"));
		// Each JAD line ends with a newline, and the name must equal the project's MIDlet-Name
		// attribute.
		assertTrue(jad.contains("MIDlet-Name: " + project.getMidletAttribute("MIDlet-Name") + "\n"));
		assertTrue(jad.contains("MIDlet-Info-URL: http://example.com/shop\n"));
	}

	@Test
	public void cellEditorAppendsCompletionAfterMidTextTyping() throws Exception {
		// Typing e at position 1 of pa gives pea. The editor completes it from the data file's
		// values to pear and selects the added r, so further typing replaces it.
		CompletionEditor editor = new CompletionEditor(newProject(Files.createTempDirectory("cmp").toFile()).getSource(0));
		editor.setText("pa");
		editor.getDocument().insertString(1, "e", null);
		assertEquals("pear", editor.getText());
		assertEquals("r", editor.getSelectedText());
	}

	@Test
	public void stringsWithByteOrderMarkKeepTheirFirstLine() throws Exception {
		// The bundle is UTF-16LE with a leading byte-order mark and CRLF line ends. The first key
		// must still read as title, without the mark stuck to it, and the comment line is skipped.
		PropertyMap strings = new PropertyMap(new ByteArrayInputStream("\uFEFFtitle=Shop\r\n# note\r\nname=A".getBytes("UTF-16LE")));
		assertEquals("Shop", strings.getValue("title"));
		assertEquals("A", strings.getValue("name"));
	}

	@Test
	public void menuTreeSavesAndReloads() throws Exception {
		File dir = Files.createTempDirectory("ui").toFile();
		MenuDocument doc = newProject(dir).menuDocument;
		// A view screen with a query sits inside a submenu, and a text screen follows at root
		// level, giving a two-level tree to compare after reload.
		ScreenDefinition view = new ScreenDefinition(doc, "view");
		view.setAttribute("title", "Cheap");
		view.setAttribute("query", "[price] < 10");
		ScreenDefinition text = new ScreenDefinition(doc, "text-screen");
		text.setAttribute("text", "Hello");
		DefaultMutableTreeNode submenu = new DefaultMutableTreeNode(new ScreenDefinition(doc, "submenu"));
		submenu.add(new DefaultMutableTreeNode(view));
		doc.root.add(submenu);
		doc.root.add(new DefaultMutableTreeNode(text));
		doc.save();
		// Reloading through the project file, rather than the menu document alone, checks that the
		// project finds and reads the saved UI file.
		DefaultMutableTreeNode root = Project.load(new File(dir, "shop.mbpr").getPath()).menuDocument.root;
		assertEquals(2, root.getChildCount());
		ScreenDefinition loaded = (ScreenDefinition) ((DefaultMutableTreeNode) root.getChildAt(0).getChildAt(0)).getUserObject();
		assertEquals("[price] < 10", loaded.getAttribute("query"));
		assertEquals("Hello", ((ScreenDefinition) ((DefaultMutableTreeNode) root.getChildAt(1)).getUserObject()).getAttribute("text"));
	}
}
