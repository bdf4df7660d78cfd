/*
 * Holds a tree of screen definitions and stores it as an XML file whose root is "midlet-ui" at
 * version "2.0". create makes a document with only an empty main-menu root and saves it at once.
 * load parses a file, checks the root name, version and main-menu child, and fills the tree
 * through readNode and readChildren. save rewrites the whole file through write, which walks the
 * tree with writeNode. The dirty flag is set by markDirty and cleared after a successful load or save.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public final class MenuDocument {

  /**
   * Set by markDirty and cleared by a successful save or load.
   */
  public boolean dirty;
  /**
   * The root node holds a main-menu definition, and every node carries a ScreenDefinition as its
   * user object.
   */
  public DefaultMutableTreeNode root;
  /**
   * Target of every save, fixed when the document is made.
   */
  private String path;

  private MenuDocument(String path) {
    root = new DefaultMutableTreeNode(new ScreenDefinition(this, "main-menu"));
    dirty = false;
    this.path = path;
  }

  public final void markDirty() {
    dirty = true;    
  }
  
  public final void save() throws CancelException {
    FileOutputStream output;
    
    output = null;
    try {
      // The backup is taken before opening, because opening the stream truncates the file; it is
      // deleted only after the write completes.
      FileUtils.backupFile(path);
      output = new FileOutputStream(path);
      write(output);
      output.close();
      FileUtils.deleteBackup(path);
    } catch (Exception e) {
      if (null != output)
        try { output.close(); } catch (IOException ignore) { }
      // Any failure, including one during the tree walk, becomes a CancelException; dirty keeps
      // its value because the reset below is skipped.
      throw new CancelException();
    }
    dirty = false;
  }
  
  /**
   * Writes the tree as it is open, in the form save gives the file, and leaves the stream open.
   */
  public final void write(OutputStream output) throws IOException {
    Document document;
    Element root;
    XMLOutputter serializer;

    document = new Document();
    root = new Element("midlet-ui");
    document.setRootElement(root);
    root.setAttribute("version", "2.0");
    writeNode(root, this.root);
    serializer = new XMLOutputter(Format.getPrettyFormat());
    serializer.output(document, output);
  }

  /**
   * Writes one element named after the definition kind, with a title attribute. Only main-menu and
   * submenu recurse into child nodes. view adds field, query and order, and search-screen adds one
   * search-item child per item. A kind not listed here yields an element with only a title.
   */
  private void writeNode(Element parent, DefaultMutableTreeNode node) {
    ScreenDefinition definition;
    Element child;
    Element item;
    Enumeration enumeration;
    String type;
    int index;
    
    definition = (ScreenDefinition)node.getUserObject();
    type = definition.kind;
    child = new Element(type);
    parent.addContent(child);
    child.setAttribute("title", definition.getAttribute("title"));
    if (type == "main-menu") {
      child.setAttribute("splash-screen", definition.getAttribute("splash-screen"));
      enumeration = node.children();
      while (enumeration.hasMoreElements())
        writeNode(child, (DefaultMutableTreeNode)enumeration.nextElement());
    } else if (type == "submenu")  {
      enumeration = node.children();
      while (enumeration.hasMoreElements())
        writeNode(child, (DefaultMutableTreeNode)enumeration.nextElement());
    } else if (type == "view")  {
      child.setAttribute("field", definition.getAttribute("field"));
      child.setAttribute("query", definition.getAttribute("query"));
      child.setAttribute("order", definition.getAttribute("order"));
    } else if (type == "text-screen")  {
      child.setAttribute("text", definition.getAttribute("text"));
    } else if (type == "picture-screen")  {
      child.setAttribute("img", definition.getAttribute("img"));
    } else if (type == "search-screen")  {
      // Items are written in index order, which readNode reproduces on load.
      for(index = 0; index < definition.getItemCount(); index++) {
        item = new Element("search-item");
        child.addContent(item);
        item.setAttribute("enabled", definition.getItemAttribute(index, "enabled"));
        item.setAttribute("label", definition.getItemAttribute(index, "label"));
        item.setAttribute("field", definition.getItemAttribute(index, "field"));
      }
    }
  }
  
  /**
   * The file is written at once so the new document exists on disk; a failed write propagates as
   * CancelException.
   */
  public static MenuDocument create(String path) throws CancelException {
    MenuDocument document;
    
    document = new MenuDocument(path);
    document.save();
    return document;
  }
  
  /**
   * A parse error, a wrong root name, a missing or wrong version, or an unknown element all become
   * one AppException, with the stream closed first.
   */
  public static MenuDocument load(String path) throws ApplicationException {
    MenuDocument document;
    FileInputStream input;
    SAXBuilder deserializer;
    Document domDocument;
    Element root;
    
    document = new MenuDocument(path);
    input = null;
    try {
      input = new FileInputStream(path);
      deserializer = new SAXBuilder();
      // External entities resolve to empty input, so no outside resource is read.
      deserializer.setEntityResolver(new EntityResolver() {
        public InputSource resolveEntity(String publicId, String systemId) {
          return new InputSource(new StringReader(""));
        }
      });
      domDocument = deserializer.build(input);
      
      root = domDocument.getRootElement();
      if (!root.getName().equals("midlet-ui"))
        throw new Exception();
      // A missing version attribute gives null here, and the resulting exception is caught below
      // as a failed load.
      if (!root.getAttributeValue("version").equals("2.0"))
        throw new Exception();
      // Only the first main-menu child is read; it fills the root node made by the constructor.
      root = root.getChild("main-menu");
      if (null == root)
        throw new Exception();
      document.readNode(document.root, root);
      input.close();
    } catch (Exception e) {
      try { if (null != input) input.close(); } catch (IOException ignore) { }
      throw new ApplicationException();
    }
    // Cleared after reading, so a freshly loaded document counts as unchanged.
    document.dirty = false;
    return document;
  }
  
  /**
   * Copies the element's attributes into the definition already held by the node; menus recurse
   * through readChildren. For main-menu, the children are read before the splash-screen attribute
   * is set. An unknown element name throws and fails the whole load.
   */
  private void readNode(DefaultMutableTreeNode node, Element parent) throws Exception {
    ScreenDefinition definition;
    String type;
    Element child;
    Iterator iterator;
    int index;
    
    definition = (ScreenDefinition)node.getUserObject();
    type = parent.getName();
    definition.setAttribute("title", parent.getAttributeValue("title"));
    if (type.equals("main-menu")) {
      readChildren(node, parent);
      definition.setAttribute("splash-screen", parent.getAttributeValue("splash-screen"));
    } else if (type.equals("submenu")) {
      readChildren(node, parent);
    } else if (type.equals("view")) {
      definition.setAttribute("field", parent.getAttributeValue("field"));
      definition.setAttribute("query", parent.getAttributeValue("query"));
      definition.setAttribute("order", parent.getAttributeValue("order"));
    } else if (type.equals("text-screen")) {
      definition.setAttribute("text", parent.getAttributeValue("text"));
    } else if (type.equals("picture-screen")) {
      definition.setAttribute("img", parent.getAttributeValue("img"));
    } else if (type.equals("search-screen")) {
      // Items are cleared first so that the counter below starts at the first item's index.
      definition.clearItems();
      index = 0;
      iterator = parent.getChildren("search-item").iterator();
      while (iterator.hasNext()) {
        child = (Element)iterator.next();
        // addItem appends the slot that the three setItemAttribute calls then fill at the same
        // index.
        definition.addItem();
        definition.setItemAttribute(index, "enabled", child.getAttributeValue("enabled"));
        definition.setItemAttribute(index, "label", child.getAttributeValue("label"));
        definition.setItemAttribute(index, "field", child.getAttributeValue("field"));
        index++;
      }
    } else
      throw new Exception();
  }   

  /**
   * Creates a node for each child element in document order, fills it through readNode and appends
   * it, so the tree order matches the file. A nested main-menu is accepted as a child; any other
   * unknown name aborts the load.
   */
  private void readChildren(DefaultMutableTreeNode node, Element parent) throws Exception {
    List children;
    Element child;
    DefaultMutableTreeNode createdNode;
    Iterator iterator;
    String name;
    
    children = parent.getChildren();
    iterator = children.iterator();
    while (iterator.hasNext()) {
      child = (Element)iterator.next();
      name = child.getName();
      if (name.equals("main-menu"))
        createdNode = new DefaultMutableTreeNode(new ScreenDefinition(this, "main-menu"));
      else if (name.equals("submenu"))
        createdNode = new DefaultMutableTreeNode(new ScreenDefinition(this, "submenu"));
      else if (name.equals("view"))
        createdNode = new DefaultMutableTreeNode(new ScreenDefinition(this, "view"));
      else if (name.equals("text-screen"))
        createdNode = new DefaultMutableTreeNode(new ScreenDefinition(this, "text-screen"));
      else if (name.equals("picture-screen"))
        createdNode = new DefaultMutableTreeNode(new ScreenDefinition(this, "picture-screen"));
      else if (name.equals("search-screen"))
        createdNode = new DefaultMutableTreeNode(new ScreenDefinition(this, "search-screen"));
      else
        throw new Exception();
      readNode(createdNode, child);
      // The node is attached only after readNode has succeeded for it.
      node.add(createdNode);
    }
  }
}
