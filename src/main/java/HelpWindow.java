/*
 * A single shared help browser shows HTML pages from a "help" folder under the application home in
 * a read-only editor pane, with a toolbar for home, back and forward. The static show() creates
 * the frame on first use, clears the history whenever the frame has to be made visible again, and
 * then passes the page URL to navigate(). navigate() loads the page and, when asked, records it in
 * a history list that drops forward entries and keeps at most 20 URLs. Activated links that start
 * with http: or mailto: go to an outside process, and other links load in the window. Back and
 * forward move historyIndex first and then navigate without recording.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public final class HelpWindow extends JFrame implements HyperlinkListener, ActionListener
{
    private JEditorPane editor;
    private JButton backButton;
    private JButton forwardButton;

    private static final int HISTORY_SIZE = 20;
    /**
     * Holds visited URLs, oldest first, and historyIndex points at the page now shown. An index of
     * -1 means the list is empty.
     */
    private Vector    history;
    private int       historyIndex;

    private HelpWindow()
    {
        super(Messages.getString("help-title"));

        JPanel      contentPanel  = new JPanel(new BorderLayout());
        JToolBar    toolbar;

        toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.setRollover(true);
        contentPanel.add(toolbar, BorderLayout.NORTH);

        toolbar.add(ResourceLoader.createToolButton("home", "help-home",
            Messages.getString("help-contents"), this));
        backButton = ResourceLoader.createToolButton("back", "help-back",
            Messages.getString("help-back"), this);
        toolbar.add(backButton);
        forwardButton = ResourceLoader.createToolButton("forward", "help-forward",
            Messages.getString("help-forward"), this);
        toolbar.add(forwardButton);

        editor = new JEditorPane();
        editor.setEditable(false);
        editor.addHyperlinkListener(this);

        JScrollPane scrollPane = new JScrollPane(editor);
        contentPanel.add(scrollPane, BorderLayout.CENTER);

        setContentPane(contentPanel);

        // Set the frame properties
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        pack();
        // Calling setSize after pack sets the frame to a fixed 600x500 instead of the packed size.
        setSize(600, 500);
        setLocationRelativeTo(null);

        // Initialize the browsing history
        history = new Vector(HISTORY_SIZE);
    }

    private void clearHistory()
    {
        history.removeAllElements();
        // Setting the index to -1 makes the next navigate() load its URL even if that page is
        // already displayed, because the first test there skips the equality check. It also leaves
        // the back button disabled.
        historyIndex = -1;
    }

    private void updateButtons()
    {
        backButton.setEnabled(historyIndex > 0);
        // With an empty history, size()-1 is -1 and equals the index, so forward is disabled. For
        // example, with 3 entries and index 1, both back and forward are enabled.
        forwardButton.setEnabled(historyIndex != history.size() - 1);
    }

    private void navigate(URL url, boolean addToHistory)
    {
        URL current = editor.getPage();
        // If the requested URL is already shown and history is not empty, nothing is loaded and
        // the history is left unchanged, but the buttons are still refreshed.
        if ((historyIndex < 0) || (current == null) || (!current.equals(url)))
        {
            try
            {
                editor.setPage(url);
                if (addToHistory)
                {
                    // Truncating to historyIndex+1 discards the forward entries. For example,
                    // [A,B,C] at index 0 becomes [A,D] at index 1 after navigating to D.
                    history.setSize(historyIndex + 1);
                    history.add(url);
                    // When a 21st entry is added, the oldest one is removed, so the index ends at
                    // 19.
                    if (history.size() > HISTORY_SIZE)
                        history.remove(0);
                    historyIndex = history.size() - 1;
                }
            }
            catch (IOException ex)
            {
                // A page that fails to load leaves both the history and the index unchanged.
                ex.printStackTrace();
            }
        }

        updateButtons();
    }

    public final void hyperlinkUpdate(HyperlinkEvent event)
    {
        // Only clicks are handled, so hover events (ENTERED and EXITED) are ignored.
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
        {
            URL url = event.getURL();

            String urlString = url.toExternalForm();
            String urlLowerCase = urlString.toLowerCase();

            // The comparison is done in lower case, so "HTTP:" and "Mailto:" also match.
            if (urlLowerCase.startsWith("http:") ||
                urlLowerCase.startsWith("mailto:"))
            {
                // External links are opened by the system handler
                try
                {
                    // The URL goes to the Windows rundll32 url.dll protocol handler. A failure to
                    // start it is ignored, and the window keeps its current page.
                    Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + urlString);
                }
                catch (IOException ex) {}
                return;
            }

            // The wait cursor is shown for the length of the navigate() call and then the previous
            // cursor is put back.
            Cursor oldCursor = editor.getCursor();
                Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
            editor.setCursor(waitCursor);

            navigate(url, true);

            editor.setCursor(oldCursor);
        }
    }

    public final void actionPerformed(ActionEvent event)
    {
        if (event.getActionCommand() == "back")
        {
            // This relies on back being enabled only when historyIndex > 0. Passing false keeps
            // the history list as it is, so only the index moves.
            historyIndex -= 1;
            navigate((URL)history.get(historyIndex), false);
        }
        else if (event.getActionCommand() == "forward")
        {
            // This relies on forward being enabled only while the index is below the last entry.
            historyIndex += 1;
            navigate((URL)history.get(historyIndex), false);
        }
        else if (event.getActionCommand() == "home")
        {
            // Home goes through show(), so index.htm is recorded as a new history entry and
            // forward entries are dropped.
            show("index.htm");
        }
    }

    /**
     * Created lazily by the first call to show() and then reused for the rest of the run.
     */
    private static HelpWindow instance = null;

    public static void show(String page)
    {
        // Lazy initialize the help window
        if (instance == null)
        {
            instance = new HelpWindow();
            // Without this call the index would keep the int default of 0 instead of -1 on an
            // empty list.
            instance.clearHistory();
        }
        if (!instance.isVisible())
        {
            instance.setVisible(true);
            // Reopening a hidden window starts with an empty history. Frames hidden by the close
            // button are reused rather than rebuilt.
            instance.clearHistory();
        }

        // Construct the full path name
        String applicationHome = System.getProperty("application.home");
        // Falls back to the working directory, or to an empty string if that property is also
        // missing.
        if (applicationHome == null)
                applicationHome = System.getProperty("user.dir", "");
        File file = new File(applicationHome, "help");

        // Load the URL
        String location = "file:" + file + File.separatorChar + page;
        try
        {
            URL url = new URL(location);
            instance.navigate(url, true);
        }
        catch (MalformedURLException e) {}
        instance.requestFocus();
    }
}
