/*
 * Swing action holding an integer command id, which it forwards to its handler's perform method
 * each time it is triggered. The constructor loads the icon by name, sets an optional mnemonic and
 * accelerator, and builds the tooltip from the name plus the accelerator text.
 */
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * This action passes its command id to a handler when performed.
 * It is prepared to be used with menus and buttons.
 */
public final class MenuCommandAction extends AbstractAction {

    /** Handler receiving the command, when performing the action. */  
  private ActionGroup handler;
  /**
   * Passed unchanged to the handler on every actionPerformed.
   */
  private int commandId;

  public MenuCommandAction(String name, String iconName, ActionGroup handler, int mnemonicKey, KeyStroke acceleratorKey, int cmd) {
    super(name, ResourceLoader.loadIcon(iconName));

    this.handler = handler;
    commandId = cmd;

      /// Install mnemonic key.
    if (mnemonicKey != 0)
      putValue(MNEMONIC_KEY, new Integer(mnemonicKey));
      
      /// Write short description, including the accelerator key.
    if (null != acceleratorKey) {
      putValue(ACCELERATOR_KEY, acceleratorKey);
      // Tooltip example: "Open" with Ctrl+O becomes "Open [Ctrl+O]" on an English locale. Without
      // modifiers, only the key name appears in the brackets.
      String text = name + " [";
      if (0 != acceleratorKey.getModifiers())
          text += KeyEvent.getKeyModifiersText(acceleratorKey.getModifiers()) + "+";
      text += KeyEvent.getKeyText(acceleratorKey.getKeyCode()) + "]";
      name = text;
    }
    // Without an accelerator, the tooltip is the plain name.
    putValue(SHORT_DESCRIPTION, name);
  }
    
    /// Interface ActionListener
   
  public final void actionPerformed(ActionEvent evt) {
    handler.perform(commandId);    
  }
}
