/*
 * Start page that draws the root group's "splash-screen" image centred and moves to that group's
 * submenu page when the input value is 7.
 */
import java.awt.Graphics;
import java.io.File;

import javax.swing.ImageIcon;

// Halaman ini hanya menampilkan bitmap.

public final class SplashPanel extends Page
{
	public AppContext context;
	public ViewLoader loader;
	public ImageIcon icon;

	public SplashPanel(AppContext context, ViewLoader loader)
	{
		this.context = context;
		this.loader = loader;

		String bitmapName;
		// An empty attribute leaves icon null, so paintContent draws nothing and dispose skips the
		// flush.
		if ((bitmapName = ((ScreenDefinition) context.project.menuDocument.root.getUserObject()).getAttribute("splash-screen")).length() != 0)
			icon = new ImageIcon(context.project.getImageDirectory() + File.separator + bitmapName);
	}

	public final String getTitle()
	{
		return (Messages.getString("emulator-splash"));
	}

	public final void paintContent(Graphics g)
	{
		if (icon != null)
		{
			// An image larger than the view gets negative offsets, so it is cropped equally on
			// both sides.
			int x = (viewWidth - icon.getIconWidth()) / 2;
			int y = (viewHeight - icon.getIconHeight()) / 2;
			icon.paintIcon(context.window, g, x, y);
		}
	}

	public final void handleInput(IntHolder input, PageView view)
	{
		if (input.value == 7)
			view.setPage(new SubMenuPage(context, loader, context.project.menuDocument.root));
	}

	public final void dispose()
	{
		// Releases the image's loaded pixel data.
		if (icon != null)
			icon.getImage().flush();
	}
}
