/*
 * Modal dialog that edits the "title" attribute of a screen definition. showTitleDialog builds the
 * dialog with the field pre-filled from that attribute, blocks in show until OK or Cancel hides
 * it, then disposes it and returns whether OK was pressed. Only the OK branch writes back into the
 * settings object.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class TitleDialog extends EscapeDialog implements ActionListener {
  // Dialog result
  private ScreenDefinition settings;
  /**
   * Set only by the OK branch; showTitleDialog reads it after the modal show returns.
   */
  private boolean confirmed;

  // Controls
  private JTextField titleField;

  private TitleDialog(AppContext ctx, ScreenDefinition settings) {
    super(ctx.window, Messages.getString("ui-submenu-title"));
    this.settings = settings;
    confirmed = false;

    JPanel pane = (JPanel)getContentPane();
    pane.setLayout(new BorderLayout());
    pane.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

    JPanel main = new JPanel(new GridLayout(0, 1));
    pane.add(main, BorderLayout.CENTER);

    main.add(new JLabel(Messages.getString("ui-dlg-label-title")));
    titleField = new JTextField(40);
    main.add(titleField);
    titleField.setText(settings.getAttribute("title"));

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
    pane.add(buttons, BorderLayout.SOUTH);

    JButton ok = new JButton(Messages.getString("button-ok"));
    buttons.add(ok);
    // Enter in the text field triggers OK.
    getRootPane().setDefaultButton(ok);
    ok.setActionCommand("ok");
    ok.addActionListener(this);

    JButton cancel = new JButton(Messages.getString("button-cancel"));
    buttons.add(cancel);
    cancel.setActionCommand("cancel");
    cancel.addActionListener(this);

    // set the size of buttons to smallest possible
    ok.setPreferredSize(cancel.getPreferredSize());

    pack();
    // Modal, so show in showTitleDialog blocks until one of the buttons calls setVisible(false).
    setModal(true);
    setResizable(false);
    setLocationRelativeTo(ctx.window);
  }

  public final void actionPerformed(ActionEvent e) {
    // Reference comparison works because the commands are the same string literals set in the
    // constructor, and literals are interned.
    if (e.getActionCommand() == "cancel") {
      setVisible(false);
    } else if (e.getActionCommand() == "ok") {
      // Surrounding whitespace is trimmed away, and an empty title is still stored.
      String title = titleField.getText().trim();
      settings.setAttribute("title", title);

      confirmed = true;
      setVisible(false);
    }
  }

  public static boolean showTitleDialog(AppContext ctx, ScreenDefinition settings) {
    boolean confirmed;
    TitleDialog dlg = new TitleDialog(ctx, settings);
    dlg.show();
    dlg.dispose();
    confirmed = dlg.confirmed;
    return confirmed;
  }
}
