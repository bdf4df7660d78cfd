/*
 * Draws its own text in black, and while the pointer is over the text bounds, in blue with an
 * underline and a hand cursor. A click while hovered sends an ActionEvent carrying the stored
 * command to the single listener. The JLabel text is left empty so only this custom painting
 * shows. paintComponent recomputes the text bounds, and the mouse handlers test against them,
 * repainting only when the hover state changes.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JLabel;

// Button control that behaves like a label control until the mouse pointer
// hovers over its text.

public final class HoverLinkLabel extends JLabel implements
	MouseListener, MouseMotionListener {

	/**
	 * Text drawn by paintComponent, kept apart from JLabel's own text, which stays empty.
	 */
	private String text;
	private int alignment;
	private String actionCommand;
	private ActionListener listener;
	private boolean hovered;
	private Rectangle textBounds;
	private Cursor handCursor;

	public HoverLinkLabel(String labelText, int alignment, String actionCommand,
		ActionListener listener) {

		super("");

		this.text = labelText;
		this.alignment = alignment;
		this.actionCommand = actionCommand;
		this.listener = listener;

		hovered = false;
		textBounds = new Rectangle();
		handCursor = new Cursor(Cursor.HAND_CURSOR);

		addMouseListener(this);
		addMouseMotionListener(this);
	}

	// Get the bounds of the text in this component.

	private void updateTextBounds() {
		FontMetrics fontMetrics = getFontMetrics(getFont());

		textBounds.x = 0;
		textBounds.width = fontMetrics.stringWidth(text);

		if (alignment == RIGHT) {
			textBounds.x = getWidth() - textBounds.width;
		} else if (alignment == CENTER) {
			textBounds.x = (getWidth() - textBounds.width) / 2;
		}

		textBounds.height = fontMetrics.getHeight();
		textBounds.y = (getHeight() - textBounds.height) / 2;
	}

	// JComponent method.

	public final void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);

		FontMetrics fontMetrics = getFontMetrics(getFont());
		int ascent = fontMetrics.getAscent();
		// Bounds are refreshed on each paint, so hover tests made before the first paint use an
		// empty rectangle and never match.
		updateTextBounds();

		graphics.setFont(getFont());
		graphics.setColor((hovered) ? Color.BLUE : Color.BLACK);
		graphics.drawString(text, textBounds.x, textBounds.y + ascent);

		if (hovered) {
			// The underline is drawn one pixel below the baseline, across the text width.
			graphics.drawLine(textBounds.x, textBounds.y + ascent + 1,
				textBounds.x + textBounds.width, textBounds.y + ascent + 1);
		}
	}

	// MouseListener methods.

	public final void mouseClicked(MouseEvent event) {
		// Only clicks made while the pointer is over the text fire the action, not clicks
		// elsewhere in the label.
		if (hovered) {
			listener.actionPerformed(new ActionEvent(this,
				ActionEvent.ACTION_PERFORMED, actionCommand));
		}
	}

	public final void mousePressed(MouseEvent event) {}
	public final void mouseReleased(MouseEvent event) {}

	public final void mouseEntered(MouseEvent event) {
		if (!hovered && textBounds.contains(event.getPoint())) {
			hovered = true;
			setCursor(handCursor);
			repaint();
		}
	}

	public final void mouseExited(MouseEvent event) {
		if (hovered) {
			hovered = false;
			// A null cursor makes the component use its parent's cursor again.
			setCursor(null);
			repaint();
		}
	}

	// MouseMotionListener methods.

	public final void mouseDragged(MouseEvent event) {
		// Drags update the hover state the same way as plain moves.
		mouseMoved(event);
	}

	public final void mouseMoved(MouseEvent event) {
		if (textBounds.contains(event.getPoint())) {
			if (!hovered) {
				hovered = true;
				setCursor(handCursor);
				repaint();
			}

		} else if (hovered) {
			hovered = false;
			setCursor(null);
			repaint();
		}
	}
}
