/*
 * Menu page that lists the labels of a screen node's enabled items, separated from each other, and
 * paints a two-line translucent red banner of demo text across the bottom of the visible area.
 */
import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.tree.DefaultMutableTreeNode;

// Halaman menu dengan pita teks demo di bagian bawah.

public final class DemoOverlay extends BlockPage
{
	private DefaultMutableTreeNode node;
	/**
	 * Height of one line in the small font; the banner is two of these tall.
	 */
	private int bannerLineHeight;

	public DemoOverlay(AppContext context, DefaultMutableTreeNode node)
	{
		super(context);
		this.node = node;
		this.bannerLineHeight = context.window.getFontMetrics(Theme.smallFont).getHeight();
	}

	public final void setViewSize(int width, int height)
	{
		super.setViewSize(width, height);

		ScreenDefinition screen = (ScreenDefinition) node.getUserObject();
		int count = screen.getItemCount();
		for (int i = 0; i < count; i++)
		{
			String enabledAttr = screen.getItemAttribute(i, "enabled");
			// Only items whose "enabled" attribute is exactly "1" are listed.
			if (enabledAttr.equals("1"))
			{
				String label = screen.getItemAttribute(i, "label");
				addText(label, Theme.navyColor);
				addSeparator();
			}
		}
	}

	public final String getTitle()
	{
		return (((ScreenDefinition) node.getUserObject()).getAttribute("title"));
	}

	public final void paintContent(Graphics g)
	{
		super.paintContent(g);

		Graphics2D g2 = (Graphics2D) g;
		Composite oldComposite = g2.getComposite();
		// SRC_ATOP at 0.8 alpha lets the content show faintly through the banner.
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, 0.8f));
		// Adding scrollOffset keeps the banner pinned to the bottom of the visible area while the
		// content scrolls. For example, with viewHeight 300 and a line height of 15, y is
		// scrollOffset + 270.
		int y = scrollOffset + viewHeight - bannerLineHeight * 2;
		g2.setPaint(Theme.errorRed);
		g2.fillRect(0, y, viewWidth, bannerLineHeight * 2);

		// The old composite is restored so the text is drawn at full opacity.
		g2.setComposite(oldComposite);
		g2.setColor(Theme.panelWhite);
		g2.setFont(Theme.smallFont);
		String str = Messages.getString("emulator-demo-1");
		// Each line is centred horizontally; adding the ascent puts the baseline inside the banner
		// row.
		g2.drawString(str, (viewWidth - g2.getFontMetrics().stringWidth(str)) / 2, y + g2.getFontMetrics().getAscent());
		str = Messages.getString("emulator-demo-2");
		g2.drawString(str, (viewWidth - g2.getFontMetrics().stringWidth(str)) / 2, y + g2.getFontMetrics().getAscent() + bannerLineHeight);
	}
}
