/*
 * Scrollable page built from a vertical list of blocks: text lines, images and separators. The add
 * methods append blocks in display order and advance contentHeight, recording in offsets the y
 * position of each scroll stop. paintContent redraws the blocks top to bottom with the same
 * heights. handleInput steps scrollOffset to the previous or next recorded stop. Text must be
 * added after viewWidth is known, because line breaking measures against it.
 */
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Page to display to list of strings with no other interaction.
 */
public class BlockPage extends Page
{
	// items to display
	public AppContext  app;
	private Vector items;
	/**
	 * Ascending y positions where scrolling may stop. scrollForward and scrollBackward search it
	 * for the current scrollOffset.
	 */
	private Vector offsets;			// look up table for scroller
	private int    lineHeight;

	/**
	 * Create page.
	 */

	public BlockPage(AppContext app)
	{
		this.app    = app;
		items       = new Vector();
		offsets     = new Vector();
		lineHeight  = app.window.getFontMetrics(Theme.smallFont).getHeight();
	}

	private void addBlock(Object block, int blockHeight)
	{
		// add the block and record a scroll stop for each line of its height
		items.add(block);
		// A block taller than one line gets one stop per line height plus a shorter final step.
		// Example: with lineHeight 15 and contentHeight h, a 40-pixel image adds stops at h, h+15
		// and h+30 and raises contentHeight by 40.
		while(blockHeight > 0)
		{
			offsets.add(new Integer(contentHeight));
			// increase content height
			int inc = lineHeight;
			if(inc > blockHeight)
				inc = blockHeight;
			contentHeight += inc;
			blockHeight -= inc;
		}
	}

	/**
	 * Break up a string into small lines breaking at word boundaries
	 * @param text text to break; chars up to ' ' separate words
	 * @param color font color
	 */
	public final void addText(String text, Color color)
	{
		// just a blank line, for readability only
		if(text.length() == 0)
			addBlock(new NamedColor("", color), lineHeight);

		else
		{
			// font metric for word breaking
			FontMetrics metrics = app.window.getFontMetrics(Theme.smallFont);

			// need three string buffers for word breaking
			StringBuffer testLine = new StringBuffer();
			StringBuffer line = new StringBuffer();
			StringBuffer word = new StringBuffer();

			// go through words
			for(int i = 0; i != text.length(); )
			{
				// skip spaces until first word char
				while(i != text.length() && text.charAt(i) <= ' ') i++;
				if(i == text.length()) break;
	
				// read next word
				word.setLength(0);
				while(i != text.length())
				{
					word.append(text.charAt(i++));
					if(i == text.length() || text.charAt(i) <= ' ') break;
				}
	
				// tentative new line
				testLine.setLength(0);
				testLine.append(line);
				if(testLine.length() != 0) testLine.append(' ');
				testLine.append(word);
	
				// if too wide
				if(metrics.stringWidth(testLine.toString()) > viewWidth)
				{
					// line must contain at least the last word to make progress
					if(line.length() == 0)
					{
						// single long word, treat as whole line
						addBlock(new NamedColor(word.toString(), color), lineHeight);
					}
					else
					{
						// append line, the word starts the next one
						addBlock(new NamedColor(line.toString(), color), lineHeight);
						// swap line and word
						StringBuffer temp = line; line = word; word = temp;
					}
				}
				else
				{
					// swap line and test line
					StringBuffer temp = line; line = testLine; testLine = temp;
				}
			}
			
			// remaining line
			if(line.length() != 0)
				addBlock(new NamedColor(line.toString(), color), lineHeight);
		}
	}

	public final void addImage(String name)
	{
		// load image
		if(name.length() == 0) return;
		ImageIcon icon = new ImageIcon(app.project.getImageDirectory() + File.separator + name);
		// An image that fails to load reports a non-positive height and is skipped, so it adds
		// neither block nor stop.
		if(icon.getIconHeight() <= 0) return;

		addBlock(icon, icon.getIconHeight());
	}

	public final void addSeparator()
	{
		items.add(new Separator());
		offsets.add(new Integer(contentHeight));
		// A separator is a single stop lineHeight plus 4 pixels tall, matching the rectangle and
		// gap paintContent draws.
		contentHeight += lineHeight + 4;
	}

	
	public int getNavigationFlags()
	{
		// 1: can scroll up, 2: can scroll down
		int val = 0;
		if(scrollOffset != 0)
			val |= 1;
		// Example: scrollOffset 0, viewHeight 100 and contentHeight 150 give 2. Scrolling to
		// offset 60 gives 1 | 2 = 3.
		if(scrollOffset + viewHeight < contentHeight)
			val |= 2;
		return val;
	}
	//
	// Drawing
	//

	/**
	 * Draw the view's content.
	 * @param graphics drawing context
	 */
	public void paintContent(Graphics graphics)
	{
		int yPos = 0;
		graphics.setFont(Theme.smallFont);
		// yPos advances by the same heights addBlock and addSeparator recorded, so each block is
		// drawn at its recorded offset. Images are centred horizontally.
		for(Object block: items)
		{
			NamedColor txt;

			if(block instanceof NamedColor)
			{
				txt = (NamedColor)block;
				graphics.setColor(txt.color);
				graphics.drawString(txt.name, 0, yPos + graphics.getFontMetrics().getAscent());
				yPos += lineHeight;
			}
			if(block instanceof ImageIcon)
			{
				ImageIcon icon = (ImageIcon)block;
				icon.paintIcon(app.window, graphics, (viewWidth - icon.getIconWidth()) / 2, yPos);
				yPos += icon.getIconHeight();
			}
			if(block instanceof Separator)
			{
				graphics.setColor(Theme.labelBlack);
				graphics.drawRect(2, yPos+2, viewWidth - 4, lineHeight);
				yPos += lineHeight + 4;
			}
		}
	}

	
	/**
	 * Finds the stop just before the current one by scanning for the entry whose successor equals
	 * scrollOffset.
	 */
	private void scrollBackward()
	{
		// find offset before offset in lut
		int i = 0;
		while(((Integer)offsets.get(i + 1)).intValue() != scrollOffset) i++;
		scrollOffset = (Integer)offsets.get(i);
	}

	/**
	 * Finds the current offset in the list and moves to the stop after it.
	 */
	private void scrollForward()
	{
		// find next offset in lut
		int i = 0;
		while(((Integer)offsets.get(i)).intValue() != scrollOffset) i++;
		scrollOffset = (Integer)offsets.get(i + 1);
	}

	public void handleInput(IntHolder input, PageView view)
	{
		// Value 0 scrolls back one stop and value 1 forward one stop. Any other value is ignored.
		switch(input.value)
		{
		case 0:
			scrollBackward();
			view.refresh();
			break;

		case 1:
			scrollForward();
			view.refresh();
			break;

		default:
		}
	}


	/**
	 * Flush all os resources
	 */
	public final void dispose()
	{
		// Only image blocks hold native image data, and flushing releases it. Text and separator
		// blocks need nothing.
		for(Object block: items)
		{
			if(block instanceof ImageIcon)
				((ImageIcon)block).getImage().flush();
		}
	}
}
