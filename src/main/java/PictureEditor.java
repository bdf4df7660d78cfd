/*
 * Modal dialog editing a picture screen's title and image name, with a centred preview of the
 * image. The image name comes from the project's image picker rather than typing, and the preview
 * is reloaded from the project's image folder after each choice. Only OK writes both attributes
 * back to the screen definition, and showDialog returns whether that happened.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog editing the title and image of a picture screen.
 *
 */
public final class PictureEditor extends EscapeDialog implements ActionListener
{
    private AppContext parentProject;
    private ScreenDefinition element;
    /**
     * Set only by OK; stays false when the dialog is closed any other way.
     */
    private boolean confirmed;

    private JTextField titleField;
    private JTextField imageField;
    private JPanel previewPanel;
    /**
     * Image being previewed, or null when no image is named; its pixels are flushed before it is
     * replaced.
     */
    private ImageIcon previewIcon;

    private PictureEditor(AppContext project, ScreenDefinition element)
    {
        super(project.window, Messages.getString("ui-picture-screen-title"));

        this.parentProject = project;
        this.element = element;

        confirmed = false;
        previewIcon = null;

        JPanel p = (JPanel)getContentPane();
        p.setLayout(new BorderLayout());
        p.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

        JPanel panel = new JPanel(new BorderLayout());
        p.add(panel, BorderLayout.CENTER);
        JPanel grid = new JPanel(new GridLayout(0, 1));
        panel.add(grid, BorderLayout.NORTH);

        grid.add(new JLabel(Messages.getString("ui-dlg-label-title")));
        titleField = new JTextField(40);
        grid.add(titleField);
        titleField.setText(element.getAttribute("title"));
        grid.add(new JLabel(Messages.getString("ui-dlg-label-image")));
        JPanel line = new JPanel(new BorderLayout());
        grid.add(line);
        imageField = new JTextField();
        line.add(imageField, BorderLayout.CENTER);
        // Read-only, so the image name can come only from the picker.
        imageField.setEditable(false);
        imageField.setText(element.getAttribute("img"));
        JButton button = new JButton("...");
        line.add(button, BorderLayout.EAST);
        button.setActionCommand("select-image");
        button.addActionListener(this);
        Dimension dim = imageField.getPreferredSize();
        // Makes the browse button square, matching the text field's height.
        button.setPreferredSize(new Dimension(dim.height, dim.height));
        grid.add(new JLabel(Messages.getString("ui-dlg-label-image-preview")));
        previewPanel = new JPanel()
        {
            // Draws the icon centred: a 100 by 60 icon in a 150 by 150 panel lands at 25, 45. An
            // icon larger than the panel gets negative offsets and is clipped evenly on both
            // sides.
            public void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                if (previewIcon != null)
                {
                    int x = (getWidth() - previewIcon.getIconWidth()) / 2;
                    int y = (getHeight() - previewIcon.getIconHeight()) / 2;
                    previewIcon.paintIcon(this, g, x, y);
                }
            }
        };
        panel.add(previewPanel, BorderLayout.CENTER);
        previewPanel.setBorder(BorderFactory.createEtchedBorder());
        previewPanel.setPreferredSize(new Dimension(150, 150));
        JPanel panel2 = new JPanel( new FlowLayout(FlowLayout.CENTER, 10, 10) );
        p.add(panel2, BorderLayout.SOUTH);
        JButton btnOK = new JButton (Messages.getString("button-ok"));
        panel2.add(btnOK);
        getRootPane().setDefaultButton(btnOK);
        btnOK.setActionCommand("ok");
        btnOK.addActionListener(this);
        JButton btnCancel = new JButton (Messages.getString("button-cancel"));
        panel2.add(btnCancel);
        btnCancel.setActionCommand("cancel");
        btnCancel.addActionListener(this);
        // Gives OK the same size as Cancel.
        btnOK.setPreferredSize(btnCancel.getPreferredSize());
        pack();

        setModal(true);
        setResizable(false);
        setLocationRelativeTo(project.window);

        // Loads the preview for the screen's current image.
        updatePreview();
    }

    /**
     * Flushes the previous image, then loads image directory + separator + name; an empty name
     * leaves no preview. ImageIcon waits for the load, so the repaint shows the new image.
     */
    private void updatePreview()
    {
        if (previewIcon != null) previewIcon.getImage().flush();
        previewIcon = null;
        String name = imageField.getText();
        if (name.length() != 0)
        {
            previewIcon = new ImageIcon(parentProject.project.getImageDirectory()+File.separator+name);
        }
        previewPanel.repaint();
    }

    public void actionPerformed(ActionEvent evt)
    {
        if (evt.getActionCommand() == "select-image")
        {
            // chooseImage returns the picked name, which replaces the field before the preview is
            // refreshed.
            imageField.setText(parentProject.chooseImage(imageField.getText()));
            updatePreview();
        }
        else if (evt.getActionCommand() == "cancel")
        {
            setVisible(false);
        }
        else if (evt.getActionCommand() == "ok")
        {
            // The title is trimmed; the image name is stored as shown.
            String title = titleField.getText().trim();
            String image = imageField.getText();
            element.setAttribute("title", title);
            element.setAttribute("img", image);
            confirmed = true;
            setVisible(false);
        }
    }

    /**
     * Shows the dialog modally, disposes it, flushes the last preview image and reports whether OK
     * was pressed.
     */
    static public boolean showDialog(AppContext project, ScreenDefinition element)
    {
        PictureEditor dlg = new PictureEditor(project, element);
        dlg.show();
        dlg.dispose();
        if (dlg.previewIcon != null) dlg.previewIcon.getImage().flush();
        return dlg.confirmed;
    }
}
