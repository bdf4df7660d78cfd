/*
 * Edits the title, displayed field, sort order and query of a view definition in a modal dialog.
 * edit builds the dialog and blocks in show until OK, Cancel or Esc hides it, then disposes it and
 * returns whether OK was confirmed; only OK writes the four attributes back. While the dialog is
 * open the query can be tried out. runQuery validates the field, parses the query and sorts the
 * results, which are shown in a table or in the emulator through a PagedResultNode. Field names,
 * functions and operators can be inserted at the caret from buttons, popup menus or the context
 * menu of the query area.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Dialog für das Editieren der Parameter einer Anfrage.
 */

public final class ViewEditDialog extends EscapeDialog implements ActionListener, MouseListener
{
	/**
	 * Buttons im Dialog
	 */

	// Shows the query results in a table
	private static final String TABLE_PREVIEW_COMMAND = "table-preview";

	// Shows the query results in the emulator
	private static final String EMULATOR_PREVIEW_COMMAND = "emulator-preview";

	// Lets the user pick a field name to insert into the query
	private static final String ADD_FIELD_COMMAND = "add-field";

	// Display menu to append function or operator to expression
	private static final String FUNCTION_COMMAND = "add-function";
	/**
	 * actionPerformed compares commands with ==, which matches because the buttons are given these
	 * same constant strings.
	 */
	private static final String OPERATOR_COMMAND = "add-operator";

	/**
	 * Application context, used for the parent window and the project
	 */
	private AppContext owner;

	/**
	 * Der Treeknoten, für den die View-Parameter eingestellt werden sollen
	 */
	private ScreenDefinition node;

	/**
	 * Kennt das Ergebnis des Dialogs (Aktion ok)
	 */
	private boolean confirmed;

	/**
	 * Buttons that open the function and operator menus
	 */
	private JButton functionButton;
	private JButton operatorButton;

	/**
	 * Popup-Menü, mit dem Funktionen ausgewählt werden können
	 */
	private JPopupMenu functionMenu;

	/**
	 * Popup-Menü, mit dem Operatoren ausgewählt werden können
	 */
	private JPopupMenu operatorMenu;

	/**
	 * Part of the component hierarchy
	 */
	private JTextField titleField;

	/**
	 * Part of the component hierarchy
	 */
	private JComboBox fieldCombo;

	/**
	 * Part of the component hierarchy
	 */
	private JCheckBox sortCheckBox;

	/**
	 * Part of the component hierarchy
	 */
	private JTextArea queryArea;

	/**
	 *  All field names of the files of the project, unique regardless of
	 *  case and sorted alphabetically
	 */
	private String fieldNames[];

	// Context menu of the query text area

	private JPopupMenu fieldMenu;

	/**
	 * Creates the dialog, prefilled with the attributes of the given view
	 * definition
	 */
	private ViewEditDialog(AppContext owner, ScreenDefinition node)
	{
		super(owner.window, Messages.getString("ui-view-title"));
		this.owner = owner;
		this.node = node;
		confirmed = false;

		// Field names of all files are keyed by their lower case form, so names differing only in
		// case appear once; the spelling seen last wins, e.g. "Name" in the first file and "NAME"
		// in a later one leave only "NAME".
		Hashtable fields = new Hashtable();
		Project project = owner.project;
		int count = project.getSourceCount();
		for (int i=0; i != count; ++i)
		{
			DataFile file = project.getSource(i);
			int innerCount = file.getFieldCount();
			for (int j=0; j != innerCount; ++j)
			{
				String name = file.getFieldName(j);
				fields.put(name.toLowerCase(), name);
			}
		}
		count = fields.size();
		fieldNames = new String[count];
		int index = 0;
		Enumeration e = fields.elements();
		while (e.hasMoreElements())
		{
			fieldNames[index++] = (String) e.nextElement();
		}
		// Liste alphabetisch sortieren
		for (int i=0; i < count-1; ++i)
		{
			// Exchange sort: after pass i, position i holds the smallest remaining name, ignoring
			// case.
			for (int j=i+1; j < count; ++j)
			{
				String first = fieldNames[i];
				String second = fieldNames[j];
				if (first.compareToIgnoreCase(second) > 0)
				{
					fieldNames[i] = second;
					fieldNames[j] = first;
				}
			}
		}

		JPanel content = (JPanel) getContentPane();
		content.setLayout(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

		// In the north the title, field and query inputs, in the south
		// the OK and cancel buttons
			JPanel north = new JPanel(new BorderLayout());
			content.add(north, BorderLayout.NORTH);
			// Title, field and labels
				JPanel p = new JPanel(new GridLayout(0, 1));
				north.add(p, BorderLayout.NORTH);
				p.add(new JLabel(Messages.getString("ui-dlg-label-title")));
				titleField = new JTextField(60);
				p.add(titleField);
				titleField.setText(node.getAttribute("title"));
				p.add(new JLabel(Messages.getString("ui-dlg-label-field")));
				// Combo box with the field names of the project, and a
				// checkbox for the sort order
				JPanel fieldLine = new JPanel(new BorderLayout());
				p.add(fieldLine);
				fieldCombo = new JComboBox(fieldNames);
				fieldLine.add(fieldCombo, BorderLayout.CENTER);
				// Editable, so a field not in the list can be typed; getFieldName checks the text
				// later.
				fieldCombo.setEditable(true);
				fieldCombo.setSelectedItem(node.getAttribute("field"));
				// Checkbox to switch the sort direction to descending
				sortCheckBox = new JCheckBox(Messages.getString("ui-sort-descending"));
				fieldLine.add(sortCheckBox, BorderLayout.EAST);
				// The order attribute stores "1" for descending and "0" for ascending, the same
				// encoding that OK writes back and runQuery passes on.
				sortCheckBox.setSelected(node.getAttribute("order").equals("1"));
				p.add(new JLabel(Messages.getString("ui-dlg-label-query")));
				// Im Window selbst nun das Query-Textbox mit den daneben
				// befindlichen Operator- und anderen einzufügenden Buttons
				JPanel queryPanel = new JPanel(new BorderLayout());
				north.add(queryPanel, BorderLayout.CENTER);
				queryPanel.setBorder(BorderFactory.createEtchedBorder());
					p = new JPanel(new BorderLayout());
					queryPanel.add(p, BorderLayout.CENTER);
					p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
						// The query text area
						JPanel pQuery = new JPanel(new BorderLayout());
						p.add(pQuery, BorderLayout.CENTER);
						pQuery.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
						queryArea = new JTextArea(5, 40);
						pQuery.add(new JScrollPane(queryArea), BorderLayout.CENTER);
						queryArea.setText(node.getAttribute("query"));
						// In the east the buttons
						JPanel buttonPanel = new JPanel(new GridLayout(0, 1, 0, 10));
						p.add(buttonPanel, BorderLayout.EAST);
							// Preview of the query results as a table
							JButton previewButton = new JButton(Messages.getString("ui-btn-table-preview"));
							buttonPanel.add(previewButton);
							previewButton.setActionCommand(TABLE_PREVIEW_COMMAND);
							previewButton.addActionListener(this);
							JButton emulatedButton = new JButton(Messages.getString("ui-btn-emulator-preview"));
							buttonPanel.add(emulatedButton);
							emulatedButton.setActionCommand(EMULATOR_PREVIEW_COMMAND);
							emulatedButton.addActionListener(this);
							// Button to insert a field name chosen from a list
							JButton addFieldButton = new JButton(Messages.getString("ui-btn-add-field"));
							buttonPanel.add(addFieldButton);
							addFieldButton.setActionCommand(ViewEditDialog.ADD_FIELD_COMMAND);
							addFieldButton.addActionListener(this);
							// Buttons for adding a function or an operator
							functionButton = new JButton(Messages.getString("ui-btn-add-function"));
							buttonPanel.add(functionButton);
							functionButton.setActionCommand(ViewEditDialog.FUNCTION_COMMAND);
							functionButton.addActionListener(this);
							operatorButton = new JButton(Messages.getString("ui-btn-add-operator"));
							buttonPanel.add(operatorButton);
							operatorButton.setActionCommand(ViewEditDialog.OPERATOR_COMMAND);
							operatorButton.addActionListener(this);

		// Im Süden der Footer mit OK- und Abbrechen-Button, zentriert
		JPanel south = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
		content.add(south, BorderLayout.SOUTH);
			JButton button = new JButton(Messages.getString("button-ok"));
			south.add(button);
			// As default button, OK is triggered by Enter in the title field.
			getRootPane().setDefaultButton(button);
			button.setActionCommand("ok");
			button.addActionListener(this);
			button = new JButton(Messages.getString("button-cancel"));
			south.add(button);
			button.setActionCommand("cancel");
			button.addActionListener(this);
			// OK is fetched back through the root pane because button now refers to Cancel; giving
			// OK the preferred size of Cancel makes both buttons the same width.
			JButton okButton = getRootPane().getDefaultButton(); // OK
			okButton.setPreferredSize(button.getPreferredSize());

		// Popup menus for Add-Operator etc. (event handling see below)
		functionMenu = new JPopupMenu();
		// createMenuItem sets no action command, so Swing reports the caption as the command, and
		// actionPerformed inserts that caption text, e.g. "StartsWith(..., ...)".
		functionMenu.add(createMenuItem("IsNull(...)"));
		functionMenu.add(createMenuItem("Source()"));
		functionMenu.add(createMenuItem("StartsWith(..., ...)"));
		functionMenu.add(createMenuItem("Contain(..., ...)"));
		operatorMenu = new JPopupMenu();
		operatorMenu.add(createMenuItem("not"));
		operatorMenu.add(createMenuItem("or"));
		operatorMenu.add(createMenuItem("and"));
		operatorMenu.add(createMenuItem("="));
		operatorMenu.add(createMenuItem("<>"));
		operatorMenu.add(createMenuItem(">"));
		operatorMenu.add(createMenuItem("<"));
		operatorMenu.add(createMenuItem(">="));
		operatorMenu.add(createMenuItem("<="));
		operatorMenu.add(createMenuItem("-"));

		// Popup menu for the query edit box
		fieldMenu = new JPopupMenu();
		JMenuItem item = new JMenuItem(Messages.getString("ui-menu-add-field"));
		item.setActionCommand(ViewEditDialog.ADD_FIELD_COMMAND);
		item.addActionListener(this);
		fieldMenu.add(item);
			// The context menu needs its own items because a Swing component can belong to only
			// one container, so the items of functionMenu and operatorMenu cannot be reused here.
			JMenu menu = new JMenu(Messages.getString("ui-menu-add-function"));
			fieldMenu.add(menu);
			menu.add(createMenuItem("IsNull(...)"));
			menu.add(createMenuItem("Source()"));
			menu.add(createMenuItem("StartsWith(..., ...)"));
			menu.add(createMenuItem("Contain(..., ...)"));
			menu = new JMenu(Messages.getString("ui-menu-add-operator"));
			fieldMenu.add(menu);
			menu.add(createMenuItem("not"));
			menu.add(createMenuItem("or"));
			menu.add(createMenuItem("and"));
			menu.add(createMenuItem("="));
			menu.add(createMenuItem("<>"));
			menu.add(createMenuItem(">"));
			menu.add(createMenuItem("<"));
			menu.add(createMenuItem(">="));
			menu.add(createMenuItem("<="));
			menu.add(createMenuItem("-"));
		// Opens fieldMenu on a popup trigger inside the query area through maybeShowPopup.
		queryArea.addMouseListener(this);

		// Packed, made modal and fixed in size before edit shows it, centered over the application
		// window.
		pack();
		setModal(true);
		setResizable(false);
		setLocationRelativeTo(owner.window);
	}

	/**
	 * Creates a popup menu item for the choice of Add-Operator/Function or
	 * context menu query input
	 * @param caption The caption of the menu item.
	 */
	private JMenuItem createMenuItem(String caption)
	{
		JMenuItem item = new JMenuItem(caption);
		// Every item reports to this dialog, where the final else branch of actionPerformed
		// handles it.
		item.addActionListener(this);
		return item;
	}

	/**
	 * Returns the actually specified field name from the combo edit box field
	 * @return The field name, or null if an invalid field is chosen
	 */
	private String getFieldName()
	{
		// In the editable combo box the selected item is the text of its edit field.
		String result = ((String) fieldCombo.getSelectedItem()).trim();
		if (result.length() == 0)
		{
			MessageBoxes.showError(owner.window, Messages.getString("msg-no-view-field"));
			return null;
		}
		// Brackets are rejected because the query syntax writes field names between [ and ], and
		// QueryTokenizer ends such a name at the first ].
		if (result.indexOf('[') >= 0 || result.indexOf(']') >= 0)
		{
			MessageBoxes.showError(owner.window, Messages.getString("msg-view-field-char-error"));
			return null;
		}
		return result;
	}

	private void showError(FormatException ex)
	{
		// A positive code is taken as a position in the trimmed query text, and the caret is moved
		// there, past the leading blanks that were trimmed, to show where the error is.
		if (ex.code > 0)
		{
			String text = queryArea.getText();
			queryArea.setCaretPosition(ex.code + text.indexOf(text.trim()));
			queryArea.requestFocus();
		}
		String message = Messages.getFormatted("msg-noname-query-execute-error", ex.getMessage());
		MessageBoxes.showError(owner.window, message);
	}

	/**
	 * Erzeugt aus dem im Dialog eingetragenen Query ein Vector of
	 * IndexedRef, das die Ergebnisliste der Anfrage enthält, oder null
	 * bei einem Fehler
	 */
	private Vector runQuery()
	{
		// Errors are reported by message box here, so callers only check for null.
		String name = getFieldName();
		if (name == null) return null;

		boolean descending = sortCheckBox.isSelected();

		String queryText = queryArea.getText().trim();
		Expression query = null;
		try { query = QueryParser.parse(owner.project, queryText); }
		catch (FormatException ex) { showError(ex); return null; }

		// Fetch all results of the query and sort as specified
		try
		{
			// The sort flag uses the same 1/0 encoding as the order attribute.
			return QueryParser.sortRows(owner.project, query, name, descending ? 1 : 0);
		}
		catch (FormatException ex) { showError(ex); return null; }
	}

	/**
	 * Reagiert auf die zahlreichen Buttons im Dialog
	 */
	public final void actionPerformed(ActionEvent e)
	{
		if (e.getActionCommand() == TABLE_PREVIEW_COMMAND)
		{
			// Run the query; on an error a message appears, otherwise the
			// results are shown in a table.
			Vector rows = runQuery();
			// runQuery has already checked the field, so getFieldName returns the same valid name
			// again here.
			if (rows != null) RowPreviewDialog.showPreview(owner, rows, getFieldName());
		}
		else if (e.getActionCommand() == EMULATOR_PREVIEW_COMMAND)
		{
			// Run the query; on an error a message appears, otherwise the
			// results are shown in the emulator.
			Vector rows = runQuery();
			if (rows != null)
			{
				// The preview starts at the first page, offset 0, and uses the title as typed even
				// if the dialog is later cancelled.
				EmulatorDialog.showEmulator(owner.window, new PagedResultNode(
					owner,
					titleField.getText().trim(), // Use the non-persistent title
					rows,
					getFieldName(),
					0));
			}
		}
		else if (e.getActionCommand() == ViewEditDialog.ADD_FIELD_COMMAND)
		{
			// Insert a field name chosen from a list at the caret
			String name = ListPickerDialog.pick(this, fieldNames);
			if (name != null)
			{
				// Example: text "a = " with the caret at 4 and the chosen name City gives "a =
				// [City]" with the caret at 10.
				name = "[" + name + "]"; // Klammern wie notwendig hinzufügen
				int start = queryArea.getCaretPosition();
				StringBuffer buffer = new StringBuffer(queryArea.getText());
				buffer.insert(start, name);
				queryArea.setText(buffer.toString());
				queryArea.setCaretPosition(start + name.length());
				queryArea.requestFocus();
			}
		}
		else if (e.getActionCommand() == ViewEditDialog.FUNCTION_COMMAND)
		{
			// Show popup menu for adding a function to the expression
			functionMenu.show(functionButton, 0, functionButton.getHeight());
		}
		else if (e.getActionCommand() == ViewEditDialog.OPERATOR_COMMAND)
		{
			// Show popup menu for adding the operator to the expression
			operatorMenu.show(operatorButton, 0, operatorButton.getHeight());
		}
		else if (e.getActionCommand() == "cancel")
		{
			// Cancel only hides the dialog; confirmed stays false and the definition is unchanged.
			setVisible(false);
		}
		else if (e.getActionCommand() == "ok")
		{
			// Get field name from field input edit combo
			String fieldName = getFieldName();
			// An invalid field name keeps the dialog open after the error message.
			if (fieldName == null) return; // Illegal name
			node.setAttribute("title", titleField.getText().trim());
			node.setAttribute("field", fieldName);
			node.setAttribute("order", sortCheckBox.isSelected() ? "1" : "0");
			node.setAttribute("query", queryArea.getText().trim());
			// confirmed is set only after all four attributes are written.
			confirmed = true;
			setVisible(false);
		}
		else // Usually append a text to the expression
		{
			// Inserts the menu caption at the caret and moves the caret behind it, e.g. "and" at
			// caret 2 in "a  b" gives "a and b" with the caret at 5.
			int start = queryArea.getCaretPosition();
			StringBuffer buffer = new StringBuffer(queryArea.getText());
			buffer.insert(start, e.getActionCommand());
			queryArea.setText(buffer.toString());
			queryArea.setCaretPosition(start + e.getActionCommand().length());
			queryArea.requestFocus();
		}
	}

	/**
	 * If mouse event is a popup trigger, display popup menu
	 */
	private void maybeShowPopup(MouseEvent e)
	{
		if (e.isPopupTrigger())
		{
			// Set the caret at the position where the mouse was clicked and give
			// focus to the query text area
			int start = queryArea.viewToModel(new Point(e.getX(), e.getY()));
			if (start < 0) start = queryArea.getText().length();
			queryArea.setCaretPosition(start);
			queryArea.requestFocus();

			// Display the popup menu at the mouse position
			fieldMenu.show(queryArea, e.getX(), e.getY());
		}
	}

	// Implements interface MouseListener
	public final void mouseClicked(MouseEvent e) {}

	/**
	 * Shows the popup menu if the appropriate mouse event occurs
	 */
	public final void mousePressed(MouseEvent e)
	{
		// Both pressed and released check the trigger because platforms differ in which of the two
		// events is the popup trigger.
		maybeShowPopup(e);
	}

	/**
	 * Shows the popup menu if the appropriate mouse event occurs
	 */
	public final void mouseReleased(MouseEvent e)
	{
		maybeShowPopup(e);
	}

	// Implements interface MouseListener
	public final void mouseEntered(MouseEvent e) {}
	public final void mouseExited(MouseEvent e) {}

	/**
	 * Zeigt den Dialog für die Angabe der Anfrageparameter an.
	 * @param context Anwendungskontext; der Dialog wird über dessen Fenster
	 *        mittig positioniert
	 * @param definition Die View-Definition, deren Attribute bearbeitet werden
	 * @return true, wenn der Dialog mit ok beendet wurde, false sonst
	 *         (->cancel). Wenn true, dann wurde die Definition mit
	 *         den editierten Daten gefüllt
	 */
	public static boolean edit(AppContext context, ScreenDefinition definition)
	{
		ViewEditDialog dialog = new ViewEditDialog(context, definition);
		// Being modal, show blocks until the dialog is hidden; dispose then releases it, and the
		// result is read from confirmed.
		dialog.show();
		dialog.dispose();
		return dialog.confirmed;
	}
}
