/*
 * Button showing a label taken from a field value. The label is kept in value, which getValue
 * wraps in an ImageValue and chooseImage replaces through the context without changing the displayed
 * text.
 */
import java.awt.Insets;

import javax.swing.JButton;

/**
 * A button holding an image name.
 */
public final class ImageButton extends JButton {
  
  private String value;

  public ImageButton() {
    // Zero margins let the button fit tightly around its text.
    setMargin(new Insets(0, 0, 0, 0));
  }
  
  public final Object getValue() {
    return new ImageValue(value);
  }

  public final void setValue(FieldValue source) {
    value = source.getLabel();
    setText(value); 
  }
  
  public final void chooseImage(AppContext context) {
    value = context.chooseImage(value); 
  }
}
