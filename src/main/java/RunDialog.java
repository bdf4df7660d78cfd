/*
 * Shows a modal dialog that wraps an emulator settings panel with run and cancel buttons, and
 * launches the project's emulator if the user confirmed. showAndRun builds the dialog and blocks
 * in show() until a button hides it. It then disposes the dialog and reads the public confirmed
 * flag that actionPerformed set. Only then does it look up the emulator and the build-before-run
 * option in the project list.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Диалог запуска эмулятора.
 */
public final class RunDialog extends EscapeDialog implements ActionListener
{
  /**
   * Read by showAndRun after the modal show returns; it stays false unless the run button was
   * pressed.
   */
  public boolean confirmed = false;
  public EmulatorSettingsPanel editor;

  private RunDialog(AppContext context)
  {
    super(context.window);
    setTitle(Messages.getString("run-dlg-title"));

    JPanel center = new JPanel(new BorderLayout());
    editor = new EmulatorSettingsPanel(context.window);
    center.add(editor, BorderLayout.CENTER);

    JPanel layout = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton run = new JButton(Messages.getString("run-dlg-run"));
    run.setActionCommand("run");
    run.addActionListener(this);
    layout.add(run);

    JButton cancel = new JButton(Messages.getString("run-dlg-cancel"));
    cancel.setActionCommand("cancel");
    cancel.addActionListener(this);
    layout.add(cancel);

    center.add(layout, BorderLayout.SOUTH);
    setContentPane(center);
    // pack sizes the dialog before setLocationRelativeTo, which needs the final size to centre it
    // on the window.
    pack();
    setModal(true);
    setResizable(false);
    setLocationRelativeTo(context.window);
   }

  public void actionPerformed(ActionEvent e)
  {
    String command = e.getActionCommand();
    if ("run" == command)
    {
      // Saves the editor's build option before confirming; the cancel branch skips this call.
      editor.saveBuildOption();
      confirmed = true;
      hide();
    }
    else if ("cancel" == command)
    {
      hide();
    }
  }

  public static void showAndRun(AppContext context)
  {
    RunDialog dialog = new RunDialog(context);
    dialog.show();
    dialog.dispose();
    if (dialog.confirmed)
    {
      EmulatorConfig emulator = MainFrame.getProjectList().currentEmulator;
      // With no emulator configured, a confirmed run does nothing.
      if (emulator != null)
      {
        if (MainFrame.getProjectList().buildBeforeRun)
        {
          MidletGenerator.prepareBuild(context);
        }
        emulator.launch(context);
      }
    }
  }
}
