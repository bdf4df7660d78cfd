/*
 * Makes Esc hide a dialog. Every constructor ends in a JDialog constructor, which builds the root
 * pane through createRootPane, so each dialog of this class gets the Esc binding.
 */
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * A javax.swing.JDialog which consumes Esc key stroke to allow Esc to close
 * the dialog
 */
public class EscapeDialog extends JDialog
{
    public EscapeDialog()
    {
        // The public constructors create non-modal dialogs; subclasses such as ViewEditDialog call
        // setModal themselves.
        this((Frame) null, false);
    }

    public EscapeDialog(Frame owner)
    {
        this(owner, false);
    }

    private EscapeDialog(Frame owner, boolean modal)
    {
        this(owner, null, modal);
    }

    public EscapeDialog(Frame owner, String title)
    {
        this(owner, title, false);
    }

    public EscapeDialog(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
    }

    public EscapeDialog(Dialog owner, String title)
    {
        this(owner, title, false);
    }

    private EscapeDialog(Dialog owner, String title, boolean modal)
    {
        super(owner, title, modal);
    }

    /**
     * Override createRootPane factory method and install Esc handler on it
     */
    public final JRootPane createRootPane()
    {
        ActionListener escapeAction = new ActionListener()
        {
            public final void actionPerformed(ActionEvent e)
            {
                // Only hides the dialog, so a blocked modal show returns and the caller decides
                // when to dispose.
                setVisible(false);
            }
        };
        JRootPane rootPane = new JRootPane();
        // WHEN_IN_FOCUSED_WINDOW lets Esc work whichever component inside the dialog has the
        // focus.
        rootPane.registerKeyboardAction(escapeAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        return rootPane;
    }
}
