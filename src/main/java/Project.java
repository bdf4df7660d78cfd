/*
 * Holds a project's settings, its MIDlet attribute table and its ordered list of data sources, and
 * reads and writes them as an XML document whose root is mbproject. createProject builds a new
 * project: it fills in defaults, opens or creates the first source and a menu document, then saves
 * at once. load parses an existing file, validates it and rebuilds the same state. Every setter
 * marks the project modified, and only a successful save or load clears the flag. Image, output,
 * source and menu locations are all resolved against the directory that holds the project file.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public final class Project {
	
	/** True if project was modified. */
	public boolean modified = false;
	
	public String path;
	public String name;
	
	/**
	 * Parent directory of path; every relative location in the project is resolved against it.
	 */
	public String directory;
	
	public String imageSubdirectory;
	public String outputSubdirectory;
	public String jarFileName;
	
	/**
	 * Both sizes are bounded on load, dataFileSize to 2..64 and pageSize to 1..50; createProject
	 * starts them at 16 and 7.
	 */
	public int dataFileSize;
	public int pageSize;
	
	/**
	 * Keyed by MIDlet attribute name. save writes only the eleven names that initDefaultAttributes
	 * sets, so any other name held here is not written to the file.
	 */
	private Properties midletAttributes;
	
	/**
	 * Holds DataFile objects in insertion order, which is also the order save writes them in.
	 */
	private Vector sources;
	
	/** Menu data or null if no menu data is used */
	public MenuDocument menuDocument;
	
	/**
	 * Private, so instances come only from createProject or load, which fill in the remaining
	 * fields.
	 */
	private Project(String path) {
		this.path = path;
		
		directory = FileUtils.getParentPath(path);
		
		sources = new Vector();
		
		midletAttributes = new Properties();
		this.menuDocument = null;
	}
	/**
	 * Goes through setMidletAttribute, so it also sets modified; a later save or the end of load
	 * clears it.
	 */
	private void initDefaultAttributes() {
		setMidletAttribute("MIDlet-Name", "MobiDB midlet");
		setMidletAttribute("MIDlet-Version", "0.0.1");
		setMidletAttribute("MIDlet-Vendor", "VendorName");
		setMidletAttribute("MicroEdition-Profile", "MIDP-1.0");
		setMidletAttribute("MicroEdition-Configuration", "CLDC-1.0");
		setMidletAttribute("MIDlet-Icon", "");
		setMidletAttribute("MIDlet-Description", "");
		setMidletAttribute("MIDlet-Info-URL", "");
		setMidletAttribute("MIDlet-Install-Notify", "");
		setMidletAttribute("MIDlet-Delete-Notify", "");
		setMidletAttribute("MIDlet-Delete-Confirm", "");
	}
	public final void setProjectName(String name) {
		this.name = name;
		
		modified = true;
	}
	public final void setImageSubdirectory(String path) {
		this.imageSubdirectory = path;
		
		modified = true;
	}
	/**
	 * An empty subdirectory means the project directory itself. For example, directory /work/app
	 * with subdirectory img gives /work/app/img where the separator is /.
	 */
	public final String getImageDirectory() {
		if(imageSubdirectory.length() == 0)
			return directory;
		else
			return directory + File.separatorChar + imageSubdirectory;
	}
	public final void setOutputSubdirectory(String path) {
		this.outputSubdirectory = path;
		
		modified = true;
	}
	/**
	 * Same rule as getImageDirectory, applied to outputSubdirectory.
	 */
	public final String getOutputDirectory() {
		if(outputSubdirectory.length() == 0)
			return directory;
		else
			return directory + File.separatorChar + outputSubdirectory;
	}
	public final void setJarFileName(String path) {
		this.jarFileName = path;
		
		modified = true;
	}
	public final void setDataFileSize(int size) {
		this.dataFileSize = size;
		
		modified = true;
	}
	public final void setPageSize(int size) {
		this.pageSize = size;
		
		modified = true;
	}
	/**
	 * Returns null for a name that was never set.
	 */
	public final String getMidletAttribute(String attrName) {
		return midletAttributes.getProperty(attrName);
	}
	public final void setMidletAttribute(String attrName, String attrValue) {
		midletAttributes.setProperty(attrName, attrValue);
		
		modified = true;
	}
	public final int getSourceCount() {
		return sources.size();
	}
	public final DataFile getSource(int index) {
		return (DataFile)sources.get(index);
	}
	/**
	 * Linear scan that compares file names without regard to case; returns the first match, or
	 * null when none matches.
	 */
	public final DataFile findSource(String fileName) {
		Iterator iterator = sources.iterator();
		
		DataFile dfile;
		
		while(iterator.hasNext() == true){
			dfile = (DataFile)iterator.next();
			
			if(dfile.getFileName().compareToIgnoreCase(fileName) == 0)
				return dfile;
		}
		return null;
	}
	public final void addSource(DataFile source) {
		sources.add(source);
		
		modified = true;
	}
	public final void removeSource(DataFile source) {
		sources.remove(source);
		
		modified = true;
	}
	/**
	 * Uses the same case-insensitive match as findSource but returns the position, or -1 when
	 * nothing matches; load uses it to reject duplicate sources.
	 */
	private int indexOfSource(String fileName) {
		int count = sources.size();
		
		for(int x = 0; x < count; x++) {
			if(getSource(x).fileName.compareToIgnoreCase(fileName) == 0)
				return x;
		}
		return -1;
	}
	/**
	 * Writes one property element with name and value attributes, the form that getPropertyValue
	 * reads back.
	 */
	private static void addProperty(Element parent, String name, String value) {
		Element propertyElement = new Element("property");
		
		parent.addContent(propertyElement);
		
		propertyElement.setAttribute("name", name);
		propertyElement.setAttribute("value", value);
	}
	private void addMidletAttribute(Element parent, String name) {
		Element attrElement = new Element("midlet-attribute");
		
		parent.addContent(attrElement);
		
		attrElement.setAttribute("name", name);
		attrElement.setAttribute("value", midletAttributes.getProperty(name));
	}
	/**
	 * Copies the current file aside first, because opening the FileOutputStream truncates it. The
	 * backup is removed only after the XML is fully written and closed. Any failure closes the
	 * stream, leaves the backup in place, keeps modified unchanged and surfaces as
	 * ApplicationException.
	 */
	public final void save() throws ApplicationException {
		FileOutputStream outFile = null;
		
		try {
			FileUtils.backupFile(path);
			
			outFile = new FileOutputStream(path);
			
			Document document = new Document();
			Element root = new Element("mbproject");
			
			document.setRootElement(root);
			
			//root attributes
			root.setAttribute("version", "2.0");
			root.setAttribute("name", name);
			
			//root::properties
			Element rootProperties = new Element("properties");
			
			root.addContent(rootProperties);
				
			// The name is stored both as a root attribute and as this property; load reads only
			// the property.
			addProperty(rootProperties, "project-name", name);
			addProperty(rootProperties, "image-subdirectory", imageSubdirectory);
			addProperty(rootProperties, "output-subdirectory", outputSubdirectory);
			
			addProperty(rootProperties, "jar-file-name", jarFileName);
			addProperty(rootProperties, "data-file-size", Integer.toString(dataFileSize));
			
			addProperty(rootProperties, "page-size", Integer.toString(pageSize));
			
			//root::midlet-attributes
			Element rootAttributes = new Element("midlet-attributes");
			
			root.addContent(rootAttributes);
			
			addMidletAttribute(rootAttributes, "MIDlet-Name");
			addMidletAttribute(rootAttributes, "MIDlet-Version");
			addMidletAttribute(rootAttributes, "MIDlet-Vendor");
			addMidletAttribute(rootAttributes, "MicroEdition-Profile");
			addMidletAttribute(rootAttributes, "MicroEdition-Configuration");
			addMidletAttribute(rootAttributes, "MIDlet-Icon");
			addMidletAttribute(rootAttributes, "MIDlet-Description");
			addMidletAttribute(rootAttributes, "MIDlet-Info-URL");
			addMidletAttribute(rootAttributes, "MIDlet-Install-Notify");
			addMidletAttribute(rootAttributes, "MIDlet-Delete-Notify");
			addMidletAttribute(rootAttributes, "MIDlet-Delete-Confirm");
			
			//root::source list
			Element rootSources = new Element("sources");
			
			root.addContent(rootSources);
			
			//root::sources::source entries
			DataFile dbsource;
			
			// Only each source's file name is stored; load rebuilds the full path from the project
			// directory.
			Iterator iterator = sources.iterator();
			
			while(iterator.hasNext() == true) {
				
				dbsource = (DataFile)iterator.next();
				
				Element dbsourceElement = new Element("source");
				
				rootSources.addContent(dbsourceElement);
				
				dbsourceElement.setAttribute("file", dbsource.getFileName());
			}
			XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
			
			outputter.output(document, outFile);
			
			outFile.close();
			
			FileUtils.deleteBackup(path);
		}
		catch(Exception exception) {
			if(outFile != null) {
				try {
					outFile.close();
				}catch(IOException ioerror) {}
			}
			throw new ApplicationException();
		}
		// Reached only when every step above succeeded.
		modified = false;
	}
	/**
	 * Returns the value of the first property child whose name matches exactly, with case
	 * counting. A missing property throws OperationException, which load turns into a failed load.
	 */
	private static String getPropertyValue(Element parent, String name) throws OperationException {
		Iterator iterator = parent.getChildren("property").iterator();
		
		Element propertyElement;
		
		while(iterator.hasNext() == true) {			
			propertyElement = (Element)iterator.next();
			
			if(propertyElement.getAttributeValue("name").compareTo(name) == 0)
				return propertyElement.getAttributeValue("value");
		}
		throw new OperationException();
	}
	public static Project createProject(NewProjectResult newProject)
			throws ApplicationException, SourceLoadException {
		
		Project project = new Project(newProject.path);
		
		project.name = newProject.name;
		
		project.imageSubdirectory = newProject.imageSubdirectory;
		project.outputSubdirectory = newProject.outputSubdirectory;
		project.jarFileName = newProject.jarFileName;
		
		// These defaults lie inside the ranges that load accepts, 2..64 and 1..50.
		project.dataFileSize = 16;
		
		project.pageSize = 7;
		
		project.initDefaultAttributes();

		try {
			// An empty source name starts the project with no sources.
			if(newProject.sourceName.length() != 0){
				
				// For example, directory /work/app and source name stock give /work/app/stock.bmds
				// where the separator is /.
				String filePath = project.directory + File.separator + newProject.sourceName + "." + "bmds";
				
				File file = new File(filePath);
				
				// An existing file is opened and reused rather than replaced by a new one.
				if(file.exists() == true)
					project.sources.add(DataFile.openFile(filePath));
				else
					project.sources.add(DataFile.createFile(filePath));
			}
			// The menu file name is the project path passed through stripExtension, followed by
			// .mbui.
			project.menuDocument = MenuDocument.create(FileUtils.stripExtension(newProject.path) + "." + "mbui");
		} catch (SourceSaveException e) {
			throw new ApplicationException();
		} catch (CancelException e) {
			throw new ApplicationException();
		}
		// Writes the new project file straight away, which also clears the modified flag set by
		// initDefaultAttributes.
		project.save();
		
		return project;
	}
	/**
	 * Every failure ends in the catch below as ProjectLoadException, so a caller never receives a
	 * half-built project. Failures include a missing element, a null attribute, a bad number or a
	 * rejected value.
	 */
	public static Project load(String path) throws ProjectLoadException {
		
		Project project = null;
		Document document = null;
		
		Element rootElement;
		Element propertiesElement;
		Element attributesElement;
		Element sourceElement;
		Element childElement;
		
		FileInputStream inputStream = null;
		
		try {
			inputStream = new FileInputStream(path);
			
			SAXBuilder builder = new SAXBuilder();
			
			// Do not resolve external entities.
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			
			document = builder.build(inputStream);
			
			rootElement = document.getRootElement();
			
			// Check root element and version.
			
			if(rootElement.getName().equals("mbproject") == false)
				throw new Exception();
			
			// Only version 2.0, the version that save writes, is accepted.
			if(rootElement.getAttributeValue("version").equals("2.0") == false)
				throw new Exception();
			
			project = new Project(path);
			
			//root::properties
			propertiesElement = rootElement.getChild("properties");
			
			project.name = getPropertyValue(propertiesElement, "project-name");
			project.imageSubdirectory = getPropertyValue(propertiesElement, "image-subdirectory");
			project.outputSubdirectory = getPropertyValue(propertiesElement, "output-subdirectory");
			
			project.jarFileName = getPropertyValue(propertiesElement, "jar-file-name");
			
			// A non-numeric value throws NumberFormatException here, which the catch turns into
			// ProjectLoadException.
			project.dataFileSize = Integer.parseInt(getPropertyValue(propertiesElement, "data-file-size"));
			
			project.pageSize = Integer.parseInt(getPropertyValue(propertiesElement, "page-size"));
			
			// Subdirectory and MIDlet names are checked here, before anything later builds paths from them.
			if(FileUtils.isSafeFileName(project.imageSubdirectory) == false)
				throw new Exception();
			
			if(FileUtils.isSafeFileName(project.outputSubdirectory) == false)
				throw new Exception();
			
			if(FileUtils.isSafeName(project.jarFileName) == false)
				throw new Exception();
			
			if(project.dataFileSize < 2 || project.dataFileSize > 64)
				throw new Exception();
			
			if(project.pageSize < 1 || project.pageSize > 50)
				throw new Exception();
			
			// Defaults are set first so the loop below overrides them; any of the eleven names
			// absent from the file keeps its default.
			project.initDefaultAttributes();
			
			//root::midlet-attributes
			attributesElement = rootElement.getChild("midlet-attributes");
			
			Iterator attributeIterator = attributesElement.getChildren("midlet-attribute").iterator();
			
			while(attributeIterator.hasNext() == true) {
				
				childElement = (Element)attributeIterator.next();
				
				project.setMidletAttribute(childElement.getAttributeValue("name"), childElement.getAttributeValue("value"));
			}
			//root::sources
			int sourceIndex;
			
			sourceElement = rootElement.getChild("sources");
			
			Iterator iterator = sourceElement.getChildren("source").iterator();
			
			DataFile dbsource;
			
			String fileName;
			String name;
			String filePath;
			
			while(iterator.hasNext() == true) {
				sourceElement = (Element)iterator.next();
				
				fileName = sourceElement.getAttributeValue("file");
				
				if(FileUtils.isSafeFileName(fileName) == false)
					throw new Exception();
				
				name = FileUtils.getBaseName(fileName);
				filePath = project.directory + File.separator + fileName;
				
				// A second entry that matches an already added source aborts the load.
				sourceIndex = project.indexOfSource(name);
				
				if(sourceIndex != -1)
					throw new Exception();
				// Sources open in file order, so getSource indexes match the order in which save
				// wrote them.
				dbsource = DataFile.openFile(filePath);
				
				project.sources.add(dbsource);
			}
			// Any exception while loading the menu document fails the whole project load.
			project.menuDocument = MenuDocument.load(FileUtils.stripExtension(path) + "." + "mbui");
			
			inputStream.close();
		}
		catch(Exception exception) {
			if(inputStream != null) {
				try {
					inputStream.close();
				}catch(IOException ioerror) {}
			}
			throw new ProjectLoadException();
		}
		// setMidletAttribute set modified during loading, so it is cleared here for the freshly
		// loaded project.
		project.modified = false;
		
		return project;
	}
}
