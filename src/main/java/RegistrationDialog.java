/*
 * Modal dialog that shows registration information from a bundled HTML page and lets the user
 * register from a key file or a typed key, or close without registering. Both register paths hand
 * the input to the shared settings object and then check its registered flag. Success shows a
 * message, saves the settings and closes the dialog, while failure shows an error and leaves the
 * dialog open. Activated links in the page are opened outside the application.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Dialog for registering the application with a key file or a text key.
 *
 */
public final class RegistrationDialog extends EscapeDialog implements HyperlinkListener, ActionListener
{
    /**
     * Parent used for message boxes and the text key dialog.
     */
    private JFrame owner;
    private JEditorPane infoPane;

    private RegistrationDialog(JFrame owner)
    {
        super(owner, Messages.getString("registration-title") );
        this.owner = owner;

        JPanel content = (JPanel)getContentPane();
        content.setLayout(new BorderLayout());

        JPanel panel = new JPanel(new BorderLayout());
        content.add(panel, BorderLayout.CENTER);
        // Empty 10 pixel border on top and sides; the button row's flow layout supplies the gap
        // below.
        panel.setBorder( BorderFactory.createEmptyBorder( 10, 10, 0, 10 ));

        infoPane = new JEditorPane();
        infoPane.setEditable(false);
        infoPane.addHyperlinkListener(this);
        JScrollPane scrollPane = new JScrollPane(infoPane);
        panel.add(scrollPane, BorderLayout.CENTER);
        scrollPane.setPreferredSize(new Dimension(400, 200));
        // If the page cannot be read, the info pane is simply left empty.
        try
        {
            URL url = ResourceLoader.getResource("registration.htm");
            infoPane.setPage(url);
        }
        catch (IOException ex)
        {
        }

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
        content.add(buttons, BorderLayout.SOUTH);
        JButton button = new JButton(Messages.getString("registration-from-file"));
        buttons.add(button);
        // Enter triggers the register-from-file button.
        getRootPane().setDefaultButton(button);
        button.setActionCommand("registry-from-file");
        button.addActionListener(this);
        button = new JButton(Messages.getString("registration-from-text-key"));
        buttons.add(button);
        button.setActionCommand("registry-from-text");
        button.addActionListener(this);
        button = new JButton(Messages.getString("registration-late"));
        buttons.add(button);
        button.setActionCommand("registry late");
        button.addActionListener(this);

        // Packed before the size is fixed and the dialog centred on the owner; setModal makes show
        // block in showDialog.
        pack();
        setResizable(false);
        setLocationRelativeTo(owner);
        setModal(true);
    }

    /**
     * Called after a register attempt. Success is read from the settings' registered flag, not
     * from the register call itself; only success saves the settings and hides the dialog.
     */
    private void applyRegistration()
    {
        if (MainFrame.getSettings().registered)
        {
            MessageBoxes.showInfo ( owner, Messages.getString("msg-registration-ok"));
            MainFrame.saveSettings();
            setVisible(false);
        }
        else
        {
            MessageBoxes.showError ( owner, Messages.getString("msg-incorrect-registration"));
        }
    }
    /**
     * On a clicked link, passes the URL to the Windows rundll32 url.dll FileProtocolHandler, which
     * opens it with the system's associated program; launch errors are ignored and other link
     * events are skipped.
     */
    public void hyperlinkUpdate(HyperlinkEvent e)
    {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
        {
            try
            {
                Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + e.getURL().toExternalForm());
            }
            catch (IOException ex) { }
        }
    }
    /**
     * Dispatches on the action commands set on the three buttons.
     */
    public void actionPerformed( ActionEvent evt )
    {
        if (evt.getActionCommand() == "registry-from-file")
        {
            JFileChooser chooser = new JFileChooser();

            KeyFileFilter filter = new KeyFileFilter();
            chooser.setFileFilter(filter);
            chooser.setAcceptAllFileFilterUsed(false);
            chooser.setMultiSelectionEnabled(false);
            chooser.setCurrentDirectory(new File("."));

            // The chooser lists key files only, starts in the current working directory, and does
            // nothing unless a file is approved.
            int code = chooser.showDialog(this, "Registration");
            if (code == JFileChooser.APPROVE_OPTION)
            {
                MainFrame.getSettings().registerFile(chooser.getSelectedFile().getAbsolutePath());
                applyRegistration();
            }
        }
        else if (evt.getActionCommand() == "registry-from-text")
        {
            // A null key skips registration.
            String key = TextEntryDialog.enterText(owner);
            if (key != null)
            {
                MainFrame.getSettings().registerKey(key);
                applyRegistration();
            }
        }
        else if (evt.getActionCommand() == "registry late")
        {
            setVisible(false);
        }
    }

    /**
     * Builds and shows the modal dialog, then disposes it once it is hidden.
     */
    static public void showDialog(JFrame parent)
    {
        RegistrationDialog dlg = new RegistrationDialog(parent);
        dlg.show();
        dlg.dispose();
    }
}
