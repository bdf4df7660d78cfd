/*
 * Builds and shows a modal about box with a logo and program text, two link labels, registration
 * details, current JVM memory figures and an OK button. The registration name and key come from
 * the application settings. actionPerformed handles OK by hiding the dialog and turns the link
 * commands into a shell call that opens an address. showAbout constructs the dialog, blocks in
 * show() until it is hidden, then disposes it.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Диалог "О программе".
 */
public final class AboutDialog extends EscapeDialog implements ActionListener
{
  private AboutDialog(JFrame parent)
  {
    super(parent, Messages.getString("about-title"));
    JPanel contentPane = (JPanel)getContentPane();
    contentPane.setLayout(new BorderLayout());
    contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    JPanel infoPanel = new JPanel(new BorderLayout());
    contentPane.add(infoPanel, BorderLayout.CENTER);

    JPanel programInfoPanel = new JPanel(new BorderLayout());
    infoPanel.add(programInfoPanel, BorderLayout.CENTER);
    programInfoPanel.setBorder(BorderFactory.createEtchedBorder());
    JPanel programInfoLabelPanel = new JPanel(new BorderLayout());
    programInfoPanel.add(programInfoLabelPanel, BorderLayout.CENTER);
    programInfoLabelPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    JLabel programInfoIcon = new JLabel(ResourceLoader.loadIcon("about-logoicon"));
    programInfoLabelPanel.add(programInfoIcon, BorderLayout.WEST);
    programInfoIcon.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));

    JPanel programInfoControlPanel = new JPanel(new GridLayout(0, 1));
    programInfoLabelPanel.add(programInfoControlPanel, BorderLayout.CENTER);
    programInfoControlPanel.add(new JLabel("SampleSoft DataPad v2.0.3 build 107"));
    programInfoControlPanel.add(new JLabel("(C) SampleSoft. 2004-2005"));
    // These labels get the same "web" and "mail" strings that actionPerformed handles, together
    // with this dialog as listener.
    programInfoControlPanel.add(new HoverLinkLabel("web: http://www.datapad.example/", SwingConstants.LEFT, "web", this));
    programInfoControlPanel.add(new HoverLinkLabel("mail: support@datapad.example", SwingConstants.LEFT, "mail", this));

    JPanel infoControlPanel = new JPanel(new GridLayout(0, 1));
    infoPanel.add(infoControlPanel, BorderLayout.SOUTH);
    infoControlPanel.add(new JLabel(Messages.getString("about-registred-by")));
    JTextField user = new JTextField(45);
    user.setEditable(false);
    infoControlPanel.add(user);
    infoControlPanel.add(new JLabel(Messages.getString("about-external-info")));
    JTextField key = new JTextField();
    key.setEditable(false);
    infoControlPanel.add(key);

    // If unregistered, the name field shows a notice and the key field stays empty; if registered,
    // both show the stored settings.
    if (!MainFrame.getSettings().registered)
    {
      user.setText(Messages.getString("about-unregistred"));
    }
    else
    {
      user.setText(MainFrame.getSettings().userName);
      key.setText(MainFrame.getSettings().userKey);
    }

    Runtime runtime = Runtime.getRuntime();
    // Runtime reports bytes, so each figure is divided by 1024 to give kilobytes; e.g. 16777216
    // bytes total shows as 16384.
    String infoString = Messages.getFormatted("about-memory-summary", String.valueOf(runtime.totalMemory()/1024),
                                                                      String.valueOf(runtime.freeMemory()/1024));
    infoControlPanel.add(new JLabel(infoString, SwingConstants.CENTER));

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
    contentPane.add(buttonPanel, BorderLayout.SOUTH);

    JButton okButton = new JButton(Messages.getString("button-ok"));
    buttonPanel.add(okButton);
    // OK is the root pane's default button, so Enter closes the dialog.
    getRootPane().setDefaultButton(okButton);
    okButton.setActionCommand("ok");
    okButton.addActionListener(this);

    pack();
    setModal(true);
    setResizable(false);
    setLocationRelativeTo(parent);
    // Closing from the window frame disposes the dialog; OK only hides it, and showAbout disposes
    // it afterwards.
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
  }

  public void actionPerformed(ActionEvent e)
  {
    if (e.getActionCommand() == "ok")
    {
      setVisible(false);
    }
    else if (e.getActionCommand() == "web")
    {
      try
      {
        // Hands the address to the Windows rundll32 file-protocol handler, which opens it with the
        // default program; if the process can't start, the IOException is ignored and nothing is
        // shown.
        Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + "http://www.datapad.example/");
      }
      catch (IOException ex)
      {
      }
    }
    else if (e.getActionCommand() == "mail")
    {
      try
      {
        // Same handler with a mailto address and a fixed subject, so the default mail program
        // opens a new message.
        Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + "mailto:support@datapad.example?subject=" + "SampleSoft DataPad v2.0.3");
      }
      catch (IOException ex)
      {
      }
    }
  }

  public static void showAbout(JFrame parent)
  {
    AboutDialog dialog = new AboutDialog(parent);
    // show() blocks because the dialog is modal, so dispose runs only after the dialog has been
    // hidden.
    dialog.show();
    dialog.dispose();
  }
}
