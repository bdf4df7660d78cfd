/*
 * Maps the three field type codes 0, 1 and 2 to localized names, combo box entries and value
 * objects, and compares values for sorting and equality. Combo positions follow the codes, so a
 * selected index can be used directly as a type code.
 */
import javax.swing.JComboBox;

/**
 * Класс для работы с типами полей.
 */
public final class FieldTypes
{
  private static final String[] typeNames = new String[3];

  static
  {
    typeNames[0] = Messages.getString("type-text");
    typeNames[1] = Messages.getString("type-number");
    typeNames[2] = Messages.getString("type-image");
  }

  public static String typeName(int index) { return typeNames[index]; }

  public static void fillTypeCombo(JComboBox combo)
  {
    combo.removeAllItems();
    for (int type = 0; type < 3; type++)
    {
      combo.addItem(typeNames[type]);
    }
  }

  public static FieldValue createValue(int type, String label)
  {
    switch(type)
    {
      case 0:
        return new LiteralValue(label);
      case 1:
        return new NumberValue(label);
      case 2:
      // Any code other than 0 or 1 falls through to an image value, so unknown codes don't fail.
      default:
        return new ImageValue(label);
    }
  }

  public static int compareValues(FieldValue value1, FieldValue value2)
  {
    // Only value1's type is checked. For type 1 values, two empty values give 0, only value1
    // empty gives -1 and only value2 empty gives 1. When neither is empty, their toInt()
    // results are subtracted. Other values compare labels ignoring case, so "apple" sorts before
    // "Banana".
    if (value1.getType() == 1)
    {
      boolean valid1 = value1.isEmpty();
      boolean valid2 = value2.isEmpty();
      if (valid1 && valid2)
        return 0;
      else if (valid1)
        return -1;
      else if (valid2)
        return 1;
      else
        return ((NumberValue)value1).toInt() - ((NumberValue)value2).toInt();
    }
    else
      return value1.getLabel().compareToIgnoreCase(value2.getLabel());
  }

  public static boolean valuesEqual(FieldValue value1, FieldValue value2)
  {
    // Case-sensitive, unlike the label comparison in compareValues.
    return value1.getLabel().equals(value2.getLabel());
  }
}
