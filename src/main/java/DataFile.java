/*
 * Holds one project in memory and reads and writes it as an XML document through JDOM. Three
 * parallel lists share indices: fields holds each field's definition, fieldProperties its
 * Properties, and each record in records holds one value per field in the same order. insertField,
 * removeField and swapFields change all three together, so a record's length matches the field
 * count. Project-wide settings live in properties and are saved as metadata. Instances come from
 * createFile or openFile; the methods that change fields or records set modified, the property
 * setters don't, and load and save clear it.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Загрузчик и хранилищие данных проекта.
 */
public final class DataFile
{
  private String path; // путь к файлу проекта
  private Properties properties; // свойства проекта
  /**
   * Vector of Field; index i matches fieldProperties entry i and value i of every record.
   */
  private Vector fields; // поля
  private Vector fieldProperties; // свойства полей
  /**
   * Vector of records, each a Vector of FieldValue values, one per field.
   */
  private Vector records; // записи

  /**
   * Base name of the path, taken once in the constructor; getFileName returns the name with its
   * extension instead.
   */
  public String fileName; // имя файла проекта
  public boolean modified = false; // флаг модификации файла

  private DataFile(String filePath)
  {
    properties = new Properties();
    fields = new Vector(8, 8);
    fieldProperties = new Vector(8, 8);
    records = new Vector(64, 64);

    path = filePath;
    fileName = FileUtils.getBaseName(filePath);

    // окружение
    setProperty("form-name-width", "15"); // ширина поля имени в форме данных
    // These defaults are set before load runs, so metadata stored in the file replaces them and a
    // file lacking a key keeps the default; setProperty doesn't touch modified.
    setProperty("form-type-width", "15"); // ширина поля типа в форме данных
    setProperty("form-value-width", "70"); // ширина поля значения в форме данных

    setProperty("structure-name-width", "15"); // ширина поля имени в структуре формы
    setProperty("structure-type-width", "15"); // ширина поля типа в структуре формы
    setProperty("structure-label-width", "30"); // ширина поля заголовка в структуре формы
    setProperty("structure-features-width", "40"); // ширина поля признаков в структуре формы
  }

  // инициализация структуры по-умолчанию
  private void initDefaultFields()
  {
    // поля
    insertField(0, new Field("field000", 0, "field000 label", false, false, true, false));
    // Together with the insert just before, this gives three type-0 fields, of which only the
    // first is marked as title.
    insertField(1, new Field("field001", 0, "field001 label", false, false, false, false));
    insertField(2, new Field("field002", 0, "field002 label", false, false, false, false));

    // записи
    insertRecord(0);

    // insertField and insertRecord set modified, so it is reset here and a fresh default project
    // counts as unchanged. The record is inserted after the fields so that it receives one empty
    // value per field.
    modified = false;
  }

  // чтение дополнительных свойств
  private static void readMetadata(Element element, Properties properties)
  {
    try
    {
      // A missing metadata element makes getChild return null and the next call throw. The catch
      // below swallows any failure, so properties keep their earlier contents and entries read
      // before a failure stay.
      Element meta = element.getChild("metadata");
      List metaElements = meta.getChildren("meta");
      for (Iterator iterator = metaElements.iterator(); iterator.hasNext ();)
      {
        Element property = (Element)iterator.next();
        // Properties rejects a null name or value, so a meta element lacking either attribute ends
        // the loop through the catch.
        properties.setProperty(property.getAttributeValue("name"), property.getAttributeValue("value"));
      }
    }
    catch (Exception e)
    {
    }
  }

  // чтение файла проекта
  private void load() throws SourceLoadException
  {
    FileInputStream input = null;
    try
    {
      input = new FileInputStream(path);
      SAXBuilder parser = new SAXBuilder();
      // внешние сущности не загружаются
      parser.setEntityResolver(new EntityResolver()
      {
        // Every external entity resolves to empty text, so parsing doesn't read anything
        // referenced outside the file.
        public InputSource resolveEntity(String publicId, String systemId)
        {
          return new InputSource(new StringReader(""));
        }
      });
      Document doc = parser.build(input);

      Element root = doc.getRootElement();
      // Each check below throws a plain Exception, which the catch turns into SourceLoadException.
      // A missing element or attribute (NullPointerException) and a non-numeric attribute end the
      // same way.
      if (!root.getName().equals("mbdata"))
      {
        throw new Exception();
      }

      String version = root.getAttributeValue("version");
      // A missing version attribute gives null and fails here too.
      if (!version.equals("2.0"))
      {
        throw new Exception();
      }

      readMetadata(root, properties);

      boolean hasTitle = false;
      Element struct = root.getChild("structure");
      List fieldElements = struct.getChildren("field");
      int fieldIndex = 0;
      for (Iterator iterator = fieldElements.iterator(); iterator.hasNext ();)
      {
        Element fieldEl = (Element)iterator.next();
        // Flag attributes are read as integers; any non-zero value means true.
        Field field = new Field(fieldEl.getAttributeValue("name"), fieldEl.getAttribute("type").getIntValue(),
                                fieldEl.getAttributeValue("label"), fieldEl.getAttribute("show-null").getIntValue() != 0,
                                fieldEl.getAttribute("hidden").getIntValue() != 0, fieldEl.getAttribute("title").getIntValue() != 0,
                                fieldEl.getAttribute("dictionary").getIntValue() != 0);
        // Accepted files have type codes 0 to 2, at most one title field, and the dictionary flag
        // only on type 0 fields.
        if ((field.type < 0) || (field.type >= 3))
        {
          throw new Exception();
        }

        if (hasTitle && field.title)
        {
          throw new Exception();
        }
        if (field.title)
        {
          hasTitle = true;
        }

        if (field.dictionary && (field.type != 0))
        {
          throw new Exception();
        }

        // insertField gives the field a Properties with column-width 150, and readMetadata then
        // overwrites it with the stored value; no records exist yet, so no empty values are added.
        insertField(fieldIndex, field);
        readMetadata(fieldEl, (Properties)fieldProperties.get(fieldIndex));

        fieldIndex++;
      }

      // This local Element shadows the records field, which is why the list of records is reached
      // through this.records below.
      Element records = root.getChild("records");
      List recordElements = records.getChildren("record");
      for (Iterator iterator = recordElements.iterator(); iterator.hasNext ();)
      {
        Element recordEl = (Element)iterator.next();
        Vector record = new Vector(8, 8);
        int index = 0;

        List dataElements = recordEl.getChildren("data");
        for (Iterator iterator2 = dataElements.iterator(); iterator2.hasNext ();)
        {
          Element dataEl = (Element)iterator2.next();
          // Values are typed by the field at the same position; more data elements than fields
          // make fields.get throw, and the file is rejected.
          FieldValue value = FieldTypes.createValue(((Field)(fields.get(index++))).type, dataEl.getAttributeValue("value"));
          // A value whose isValid() returns false rejects the whole file.
          if (!value.isValid())
          {
            throw new Exception();
          }
          record.add(value);
        }

        // Fewer data elements than fields also rejects the file, so every record is as long as the
        // field list.
        if (record.size() != fields.size())
        {
          throw new Exception();
        }
        this.records.add(record);
      }

      input.close();
    }
    catch (Exception e)
    {
      // The stream is closed quietly and the cause is replaced by SourceLoadException; openFile
      // then throws, so the partly filled object is never returned.
      if (input != null)
        try { input.close(); } catch (IOException ioe) { }
      throw new SourceLoadException();
    }

    modified = false;
  }

  // запись дополнительных свойств
  private static void writeMetadata(Element element, Properties properties)
  {
    Element meta = new Element("metadata");
    element.addContent(meta);
    // Properties keys come in hash-table order, so meta elements aren't written in any defined
    // order.
    Enumeration keys = properties.keys();
    while (keys.hasMoreElements())
    {
      String key = (String)keys.nextElement();
      String value = properties.getProperty(key);
      Element property = new Element("meta");
      meta.addContent(property);
      property.setAttribute("name", key);
      property.setAttribute("value", value);
    }
  }

  // запись изменений в файл проекта
  public void save() throws SourceSaveException
  {
    FileOutputStream output = null;
    try
    {
      // A backup is taken before the file is truncated and is deleted only after the document has
      // been written and closed. Any failure skips deleteBackup, which leaves the backup in place,
      // and modified is not cleared.
      FileUtils.backupFile(path);
      output = new FileOutputStream(path);
      Document doc = new Document();
      Element root = new Element("mbdata");
      doc.setRootElement(root);
      root.setAttribute("version", "2.0");
      writeMetadata(root, properties);

      Element struct = new Element("structure");
      root.addContent(struct);
      for (int i = 0; i < fields.size(); i++)
      {
        Field field = (Field)fields.get(i);
        Element fieldEl = new Element("field");
        struct.addContent(fieldEl);
        fieldEl.setAttribute("name", field.name);
        fieldEl.setAttribute("type", Integer.toString(field.type));
        fieldEl.setAttribute("label", field.label);
        fieldEl.setAttribute("show-null", field.showNull ? "1" : "0");
        fieldEl.setAttribute("hidden", field.hidden ? "1" : "0");
        fieldEl.setAttribute("title", field.title ? "1" : "0");
        fieldEl.setAttribute("dictionary", field.dictionary ? "1" : "0");
        writeMetadata(fieldEl, (Properties)fieldProperties.get(i));
      }

      Element records = new Element("records");
      root.addContent(records);
      for (Enumeration iterator = this.records.elements(); iterator.hasMoreElements();)
      {
        Vector record = (Vector)iterator.nextElement();
        Element recordEl = new Element("record");
        records.addContent(recordEl);
        int count = record.size();
        for (int i = 0; i < count; i++)
        {
          Element dataEl = new Element("data");
          recordEl.addContent(dataEl);
          // Only the label text of each value is written; on load, the type is restored from the
          // field at the same position.
          dataEl.setAttribute("value", ((FieldValue)(record.get(i))).getLabel());
        }
      }

      XMLOutputter generator = new XMLOutputter(Format.getPrettyFormat());
      generator.output(doc, output);
      output.close();
      FileUtils.deleteBackup(path);
    }
    catch (Exception e)
    {
      if (output != null)
        try { output.close(); } catch (IOException ioe) { }
      throw new SourceSaveException();
    }

    modified = false;
  }

  public String getFileName() // имя файла проекта с расширением
  {
    File file = new File(path);
    return file.getName();
  }

  public String getProperty(String property) { return properties.getProperty(property); } // получение дополнительного свойства

  public void setProperty(String property, String value) { properties.setProperty(property, value); } // установка дополнительного свойства

  public int getFieldCount() { return fields.size(); } // число полей

  public Field getField(int index) { return (Field)fields.get(index); } // получение поля

  public void setField(int index, Field field) // установка поля
  {
    // A new title field first clears the current title, so at most one field is marked. Records
    // are not touched, so existing values keep their old type if the field's type changes.
    if (field.title) // конфликт с эталонным полем
    {
      setTitleField(-1); // убираем эталонное поле
    }
    fields.set(index, field); // замена поля
    modified = true;
  }

  public void insertField(int index, Field field) // вставка поля
  {
    if (field.title) // конфликт с эталонным полем
    {
      setTitleField(-1); // убираем эталонное поле
    }
    // index may be 0 to getFieldCount(); every record gets an empty value of the new type at the
    // same index, which keeps records aligned with fields.
    fields.insertElementAt(field, index); // вставка поля
    fieldProperties.insertElementAt(new Properties(), index); // вставка свойств поля
    setFieldProperty(index, "column-width", "150"); // начальная ширина поля в списке

    for (Enumeration iterator = records.elements(); iterator.hasMoreElements();) // вставка значений поля
    {
      Vector record = (Vector)iterator.nextElement();
      record.insertElementAt(FieldTypes.createValue(field.type, ""), index);
    }
    modified = true;
  }

  public void removeField(int index) // удаление поля
  {
    // Removing the title field leaves the project without one.
    fields.remove(index); // удаление поля
    fieldProperties.remove(index); // удаление свойств поля
    for (Enumeration iterator = records.elements(); iterator.hasMoreElements();) // удаление значений поля
    {
      Vector record = (Vector)iterator.nextElement();
      record.remove(index);
    }
    modified = true;
  }

  public void swapFields(int index1, int index2) // перестановка полей местами
  {
    // структура полей
    Object tempField = fields.get(index1);
    fields.set(index1, fields.get(index2));
    fields.set(index2, tempField);

    // структура свойств полей
    Object tempProperties = fieldProperties.get(index1);
    fieldProperties.set(index1, fieldProperties.get(index2));
    fieldProperties.set(index2, tempProperties);

    // структура значений полей
    for (Enumeration iterator = records.elements(); iterator.hasMoreElements();)
    {
      Vector record = (Vector)iterator.nextElement();
      Object tempValue = record.get(index1);
      record.set(index1, record.get(index2));
      record.set(index2, tempValue);
    }
    modified = true;
  }

  public String getFieldName(int index) { return ((Field)fields.get(index)).name; } // имя поля

  public int indexOfField(String name) // найти поле по имени
  {
    for (int index = 0; index < fields.size(); index++)
    {
      // Case-insensitive and returns the first match, so "FIELD001" finds "field001"; returns -1
      // if none matches.
      if (name.compareToIgnoreCase(((Field)fields.get(index)).name) == 0)
      {
        return index;
      }
    }
    return -1;
  }

  public int getFieldType(int index) { return ((Field)fields.get(index)).type; } // тип поля

  public String getFieldLabel(int index) { return ((Field)fields.get(index)).label; } // заголовок поля

  public boolean isShowNull(int index) { return ((Field)fields.get(index)).showNull; } // признак show-null поля

  public boolean isHidden(int index) { return ((Field)fields.get(index)).hidden; } // скрыто ли поле

  public boolean isTitle(int index) { return ((Field)fields.get(index)).title; } // выбрано ли поле в качестве эталонного

  public boolean isDictionary(int index) { return ((Field)fields.get(index)).dictionary; } // выбрано ли поле в качестве словарного

  public int getTitleFieldIndex()
  {
    int count = getFieldCount();
    for (int index = 0; index < count; index++)
    {
      if (isTitle(index))
      {
        return index;
      }
    }
    return -1;
  }

  public void setTitleField(int index) // выбор индекса эталонного поля (с размещением признака)
  {
    // Asking for the current title returns early without setting modified. Otherwise the old title
    // field is replaced by a copy with title false. Unless index is negative, the field at index
    // is then replaced by a copy with title true. For example, with the title at 0 and index 2,
    // only field 2 ends up marked. A negative index only clears.
    int titleIndex = getTitleFieldIndex(); // индекс предыдущего эталонного поля
    if (titleIndex == index)
    {
      return;
    }

    modified = true;
    if (titleIndex >= 0) // есть предыдущее поле-заголовок
    {
      Field field = (Field)fields.get(titleIndex);
      fields.set(titleIndex, new Field(field.name, field.type, field.label, field.showNull, field.hidden, false, field.dictionary));
    }

    if (index < 0) // текущего поля-заголовка нет
    {
      return;
    }

    Field field = (Field)fields.get(index);
    fields.set(index, new Field(field.name, field.type, field.label, field.showNull, field.hidden, true, field.dictionary)); // выбрать новое поле-заголовок
  }

  public String getFieldProperty(int index, String property) { return ((Properties)fieldProperties.get(index)).getProperty(property); } // получение свойства поля

  public void setFieldProperty(int index, String property, String value) { ((Properties)fieldProperties.get(index)).setProperty(property, value); } // установка свойства поля

  public int getRecordCount() { return records.size(); } // число записей

  public FieldValue getValue(int record, int index) { return (FieldValue)(((Vector)records.get(record)).get(index)); } // получение значения поля

  public void setValue(int record, int index, FieldValue value) // установка значения поля
  {
    ((Vector)records.get(record)).set(index, value);
    modified = true;
  }

  public void insertRecord(int index) // вставка записи
  {
    Vector record = new Vector(8, 8);
    // The record is built from the current fields, one empty value of each field's type.
    for (int fieldIndex = 0; fieldIndex < getFieldCount(); fieldIndex++)
    {
      record.add(FieldTypes.createValue(getFieldType(fieldIndex), ""));
    }
    records.insertElementAt(record, index);
    modified = true;
  }

  public void removeRecord(int index) // удаление записи
  {
    records.remove(index);
    modified = true;
  }

  public void swapRecords(int index1, int index2) // перестановка записей местами
  {
    Object tempRecord = records.get(index1);
    records.set(index1, records.get(index2));
    records.set(index2, tempRecord);
    modified = true;
  }

  public void reorderRecords(int[] sortedIndices) // переупорядочивание записей согласно массиву sortedIndices: каждый элемент указывает,
  {                                               // какая запись исходного массива занимает соответствующую позицию в результате
    // Records are first copied into a temporary array so that writes don't disturb reads of old
    // positions; sortedIndices needs at least getRecordCount() entries. Example: records A, B, C
    // with [2, 0, 1] become C, A, B.
    Object[] tempRecords = new Object[getRecordCount()];
    int count = tempRecords.length;
    for (int i = 0; i < count; i++)
    {
      tempRecords[i] = records.get(sortedIndices[i]);
    }
    for (int i = 0; i < count; i++)
    {
      records.set(i, tempRecords[i]);
    }
    modified = true;
  }

  // *********************************************************************
  // ***** поиск записи по началу текстового значения
  // *********************************************************************

  public String findValue(String prefix, int index)
  {
    // An empty prefix gives null rather than matching everything.
    if (prefix.length() == 0)
      return null;

    String value = null;

    for (Enumeration iterator = records.elements(); iterator.hasMoreElements();)
    {
      Vector record = (Vector)iterator.nextElement();
      String current = ((FieldValue)(record.get(index))).getLabel();
      // Matching is case-sensitive, and among matches the smallest label by compareTo wins. For
      // example, prefix "ab" over "abc", "abb" and "x" returns "abb". The result is null if
      // nothing matches.
      if (current.startsWith(prefix))
      {
        if ((value == null) || (current.compareTo(value) < 0))
        {
          value = current;
        }
      }
    }

    return value;
  }

  // *********************************************************************
  // ***** сортировка записей (получение массива индексированного из записей)
  // *********************************************************************

  // сортировка таблицы по указанному полю без перестановки данных (сортировка обменом)
  public int[] sortedIndices(int fieldIndex, boolean forward)
  {
    int count = getRecordCount();
    // Starts from the identity order; records themselves are not moved here, and the result has
    // the form reorderRecords takes.
    int[] indices = new int[count];
    for (int index = 0; index < count; index++)
    {
      indices[index] = index;
    }

    int index1, index2, t;
    if (forward)
    {
      // Exchange sort with O(n²) comparisons through FieldTypes.compareValues; forward swaps when
      // the earlier entry compares greater, giving ascending order. Example with labels c, a, b:
      // [0,1,2] becomes [1,0,2], then [1,2,0], i.e. a, b, c.
      for (index1 = 0; index1 < count - 1; index1++)
      {
        for (index2 = index1 + 1; index2 < count; index2++)
        {
          if (FieldTypes.compareValues(getValue(indices[index1], fieldIndex), getValue(indices[index2], fieldIndex)) > 0)
          {
            t = indices[index1];
            indices[index1] = indices[index2];
            indices[index2] = t;
          }
        }
      }
    }
    else
    {
      // Same loop with the test reversed, giving descending order.
      for (index1 = 0; index1 < count - 1; index1++)
      {
        for (index2 = index1 + 1; index2 < count; index2++)
        {
          if (FieldTypes.compareValues(getValue(indices[index1], fieldIndex), getValue(indices[index2], fieldIndex)) < 0)
          {
            t = indices[index1];
            indices[index1] = indices[index2];
            indices[index2] = t;
          }
        }
      }
    }

    modified = true;
    return indices;
  }

  // *********************************************************************
  // ***** создание и открытие файла проекта
  // *********************************************************************

  public static DataFile createFile(String path) throws SourceSaveException
  {
    DataFile dataFile = new DataFile(path);
    dataFile.initDefaultFields();
    // Saved at once, so the new project exists on disk; a save failure propagates and no object is
    // returned.
    dataFile.save();
    return dataFile;
  }

  public static DataFile openFile(String path) throws SourceLoadException
  {
    DataFile dataFile = new DataFile(path);
    // load fills the empty object; on failure only SourceLoadException reaches the caller.
    dataFile.load();
    return dataFile;
  }
}
