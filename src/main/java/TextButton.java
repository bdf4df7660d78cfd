/*
 * Button showing a label taken from a status source. The label is kept in value, which getValue
 * wraps in an ImageValue and localize replaces through the context without changing the displayed
 * text.
 */
import java.awt.Insets;

import javax.swing.JButton;

/**
 * A button holding text only.
 */
public final class TextButton extends JButton {
  
  private String value;

  public TextButton() {
    // Zero margins let the button fit tightly around its text.
    setMargin(new Insets(0, 0, 0, 0));
  }
  
  public final Object getValue() {
    return new ImageValue(value);
  }

  public final void setValue(StatusSource source) {
    value = source.getLabel();
    setText(value); 
  }
  
  public final void localize(AppContext context) {
    value = context.localize(value); 
  }
}
