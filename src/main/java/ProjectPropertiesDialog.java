/*
 * Edits a project's settings in a modal dialog with two tabs: general settings and sizes on the
 * first, MIDlet attributes on the second. The constructor copies the current values from the
 * AppContext's project into text fields and sliders. It then builds, packs and centers the dialog
 * but does not show it. OK checks the directory names, the MIDlet file name and the version. Only
 * when all checks pass does it write the editable values back into the project and hide the
 * dialog. Cancel hides the dialog without touching the project.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public final class ProjectPropertiesDialog extends EscapeDialog
    implements ActionListener
{
    /**
     * Gives the project being edited and the parent window for the dialog and its error boxes.
     */
    private AppContext owner;
    private JTextField nameField;
    private JTextField imageDirField;
    private JTextField outputDirField;
    private JTextField midletNameField;
    private JSlider dataSizeSlider;
    private JSlider pageSizeSlider;
    private JTextField midletNameAttrField;
    private JTextField versionField;
    private JTextField vendorField;
    private JTextField profileField;
    private JTextField configField;
    private JTextField iconField;
    private JTextField descriptionField;
    private JTextField infoUrlField;
    private JTextField installNotifyField;
    private JTextField deleteNotifyField;
    private JTextField deleteConfirmField;
    
    public ProjectPropertiesDialog(AppContext appContext) {
        super(appContext.window, Messages.getString("project-properties-title"));
        owner = appContext;
        Project project = owner.project;
        
        JPanel panel = (JPanel) getContentPane();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        
        // Tabs
        JTabbedPane tabs = new JTabbedPane();
        panel.add(tabs);
        
        // Tab 1
        JPanel pane = new JPanel(new BorderLayout());
        tabs.addTab(Messages.getString("project-tab-project"), pane);
        pane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        {
            // Zero rows and one column stack the labels and fields vertically, one per row, all at
            // equal height.
            JPanel tab = new JPanel(new GridLayout(0, 1));
            pane.add(tab, BorderLayout.NORTH);
            tab.add(new JLabel(Messages.getString("project-file")));
            // Sixty columns set the preferred width of the whole grid, because every grid cell
            // takes the widest component's size.
            JTextField field = new JTextField(60);
            tab.add(field);
            field.setText(project.path);
            // The project file path is shown read-only and is not kept in a field, so OK never
            // writes it back.
            field.setEditable(false);
            tab.add(new JLabel(Messages.getString("project-name")));
            nameField = new JTextField();
            tab.add(nameField);
            nameField.setText(project.name);
            tab.add(new JLabel(Messages.getString("project-image-subdirectory")));
            imageDirField = new JTextField();
            tab.add(imageDirField);
            imageDirField.setText(project.imageSubdirectory);
            tab.add(new JLabel(Messages.getString("project-output-subdirectory")));
            outputDirField = new JTextField();
            tab.add(outputDirField);
            outputDirField.setText(project.outputSubdirectory);
            tab.add(new JLabel(Messages.getString("project-midlet-name")));
            midletNameField = new JTextField();
            tab.add(midletNameField);
            midletNameField.setText(project.jarFileName);
            tab.add(new JLabel(Messages.getString("project-data-file-size")));
            // The data-size label stays as the grid's last row. From here on, tab names a new
            // panel in the center of the tab, below the grid.
            tab = new JPanel(new BorderLayout());
            pane.add(tab);
            // Data size runs from 2 to 64 and starts at the project's value. Ticks fall every 2
            // and labels every 8 from the minimum, giving 2, 10, 18 up to 58.
            dataSizeSlider = new JSlider(2, 64, project.dataFileSize);
            tab.add(dataSizeSlider, BorderLayout.NORTH);
            dataSizeSlider.setMajorTickSpacing(8);
            dataSizeSlider.setMinorTickSpacing(2);
            dataSizeSlider.setPaintTicks(true);
            dataSizeSlider.setPaintLabels(true);
            tab.add(new JLabel(Messages.getString("project-page-size")), BorderLayout.CENTER);
            // Page size runs from 1 to 50. Labels every 5 from the minimum give 1, 6, 11 up to 46.
            pageSizeSlider = new JSlider(1, 50, project.pageSize);
            tab.add(pageSizeSlider, BorderLayout.SOUTH);
            pageSizeSlider.setMajorTickSpacing(5);
            pageSizeSlider.setMinorTickSpacing(1);
            pageSizeSlider.setPaintTicks(true);
            pageSizeSlider.setPaintLabels(true);
        }
        
        // Tab 2
        pane = new JPanel(new BorderLayout());
        tabs.addTab(Messages.getString("project-tab-midlet-attributes"), pane);
        pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        {
            JPanel tab = new JPanel(new BorderLayout());
            pane.add(tab, BorderLayout.NORTH);
            // Two single-column grids with the same 10-pixel gaps: names on the west, editors in
            // the center. Each label lines up with the editor added at the same position below.
            JPanel tab2 = new JPanel(new GridLayout(0, 1, 10, 10));
            tab.add(tab2, BorderLayout.WEST);
            tab2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
            tab2.add(new JLabel("MIDlet-Name"));
            tab2.add(new JLabel("MIDlet-Version"));
            tab2.add(new JLabel("MIDlet-Vendor"));
            tab2.add(new JLabel("MicroEdition-Profile"));
            tab2.add(new JLabel("MicroEdition-Configuration"));
            tab2.add(new JLabel("MIDlet-Icon"));
            tab2.add(new JLabel("MIDlet-Description"));
            tab2.add(new JLabel("MIDlet-Info-URL"));
            tab2.add(new JLabel("MIDlet-Install-Notify"));
            tab2.add(new JLabel("MIDlet-Delete-Notify"));
            tab2.add(new JLabel("MIDlet-Delete-Confirm"));
            // Editors must be added in the same order as the labels above, or the labels and
            // fields drift apart.
            tab2 = new JPanel(new GridLayout(0, 1, 10, 10));
            tab.add(tab2, BorderLayout.CENTER);
            midletNameAttrField = new JTextField();
            tab2.add(midletNameAttrField);
            midletNameAttrField.setText(project.getMidletAttribute("MIDlet-Name"));
            versionField = new JTextField();
            tab2.add(versionField);
            versionField.setText(project.getMidletAttribute("MIDlet-Version"));
            vendorField = new JTextField();
            tab2.add(vendorField);
            vendorField.setText(project.getMidletAttribute("MIDlet-Vendor"));
            profileField = new JTextField();
            tab2.add(profileField);
            profileField.setText(project.getMidletAttribute("MicroEdition-Profile"));
            // Profile and configuration are only displayed; OK does not write them back.
            profileField.setEditable(false);
            configField = new JTextField();
            tab2.add(configField);
            configField.setText(project.getMidletAttribute("MicroEdition-Configuration"));
            configField.setEditable(false);
            // pane is reused for the icon row, field plus button, which fills one grid cell. The
            // tab's own panel was already attached, so reassigning the variable leaves that panel
            // in place.
            pane = new JPanel(new BorderLayout());
            tab2.add(pane);
            iconField = new JTextField();
            pane.add(iconField, BorderLayout.CENTER);
            iconField.setText(project.getMidletAttribute("MIDlet-Icon"));
            // The icon text can only change through the "..." button.
            iconField.setEditable(false);
            JButton button = new JButton("..."); 
            pane.add(button, BorderLayout.EAST);
            button.setActionCommand("select");
            button.addActionListener(this);
            int size = iconField.getPreferredSize().height;
            // A square button as tall as the icon field.
            button.setPreferredSize(new Dimension(size, size));
            descriptionField = new JTextField();
            tab2.add(descriptionField);
            descriptionField.setText(project.getMidletAttribute("MIDlet-Description"));
            infoUrlField = new JTextField();
            tab2.add(infoUrlField);
            infoUrlField.setText(project.getMidletAttribute("MIDlet-Info-URL"));
            installNotifyField = new JTextField();
            tab2.add(installNotifyField);
            installNotifyField.setText(project.getMidletAttribute("MIDlet-Install-Notify"));
            deleteNotifyField = new JTextField();
            tab2.add(deleteNotifyField);
            deleteNotifyField.setText(project.getMidletAttribute("MIDlet-Delete-Notify"));
            deleteConfirmField = new JTextField();
            tab2.add(deleteConfirmField);
            deleteConfirmField.setText(project.getMidletAttribute("MIDlet-Delete-Confirm"));
        }
        
        // Buttons
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
        panel.add(buttons, BorderLayout.SOUTH);
        JButton button = new JButton(Messages.getString("button-ok"));
        buttons.add(button);
        getRootPane().setDefaultButton(button);
        button.setActionCommand("ok");
        button.addActionListener(this);
        JButton cancelButton = new JButton(Messages.getString("button-cancel"));
        buttons.add(cancelButton);
        cancelButton.setActionCommand("cancel");
        cancelButton.addActionListener(this);
        // OK takes Cancel's preferred size so both buttons match.
        button.setPreferredSize(cancelButton.getPreferredSize());
        
        pack();
        setModal(true);
        setResizable(false);
        // Centered over the application window.
        setLocationRelativeTo(owner.window);
    }
    
    public final void actionPerformed(ActionEvent e) {
        // Replaces the icon text with whatever owner.chooseImage returns for the current text.
        if (e.getActionCommand() == "select") {
            iconField.setText(owner.chooseImage(iconField.getText()));
        } else if (e.getActionCommand() == "cancel") {
            setVisible(false);
        } else if (e.getActionCommand() == "ok") {
            // Page 1
            String projectName = nameField.getText().trim();
            String imageDirectory = imageDirField.getText().trim();
            String outputDirectory = outputDirField.getText().trim();
            String midletName = midletNameField.getText().trim();
            // Checks run in order and stop at the first failure with an error box, leaving the
            // dialog open and the project unchanged.
            if (!FileUtils.isSafeFileName(imageDirectory)) {
                MessageBoxes.showError(owner.window, Messages.getFormatted("msg-error-chars-in-subdir", imageDirectory));
                return;
            }
            if (!FileUtils.isSafeFileName(outputDirectory)) {
                MessageBoxes.showError(owner.window, Messages.getFormatted("msg-error-chars-in-subdir", outputDirectory));
                return;
            }
            // The MIDlet name goes through isSafeName, not the isSafeFileName check used for the
            // two directories.
            if (!FileUtils.isSafeName(midletName)) {
                MessageBoxes.showError(owner.window, Messages.getFormatted("msg-error-midlet-file-name", midletName));
                return;
            }
            
            // Page 2
            String midletVersion = versionField.getText().trim();
            // The whole trimmed string must be two or three dot-separated groups of one or two
            // digits. "1.0" and "2.10.3" pass, while "1" and "100.0" fail.
            if (!Pattern.matches("\\d{1,2}\\.\\d{1,2}(?:\\.\\d{1,2})?", midletVersion)) {
                MessageBoxes.showError(owner.window, Messages.getString("msg-error-midlet-version"));
                return;
            }
            
            // Update project
            Project project = owner.project;
            project.setProjectName(projectName);
            project.setImageSubdirectory(imageDirectory);
            project.setOutputSubdirectory(outputDirectory);
            project.setJarFileName(midletName);
            // Slider values always lie within their ranges, 2 to 64 and 1 to 50, so they are not
            // checked again.
            project.setDataFileSize(dataSizeSlider.getValue());
            project.setPageSize(pageSizeSlider.getValue());
            project.setMidletAttribute("MIDlet-Name", midletNameAttrField.getText().trim());
            project.setMidletAttribute("MIDlet-Version", midletVersion);
            project.setMidletAttribute("MIDlet-Vendor", vendorField.getText().trim());
            // The icon text is stored as shown, without trimming.
            project.setMidletAttribute("MIDlet-Icon", iconField.getText());
            project.setMidletAttribute("MIDlet-Description", descriptionField.getText().trim());
            project.setMidletAttribute("MIDlet-Info-URL", infoUrlField.getText().trim());
            project.setMidletAttribute("MIDlet-Install-Notify", installNotifyField.getText().trim());
            project.setMidletAttribute("MIDlet-Delete-Notify", deleteNotifyField.getText().trim());
            project.setMidletAttribute("MIDlet-Delete-Confirm", deleteConfirmField.getText().trim());
            
            // Finish
            setVisible(false);
        }
    }
}
