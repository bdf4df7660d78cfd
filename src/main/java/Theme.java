/*
 * Shared colour and font constants referenced statically across the UI; the class holds no state.
 * Most colours are plain black, white or gray. Each font passes a null family name, which Font
 * maps to its default family, in bold 12 point or plain 10 point.
 */
import java.awt.Color;
import java.awt.Font;

/**
 * Defines UI color scheme for the application.
 *
 */

public final class Theme
{
    final public static  Color backgroundWhite = Color.WHITE;

    /**
     * Light blue with RGB 147, 206, 255.
     */
    public final static  Color    highlightBlue = new Color(147, 206, 255);

    public final static  Color    textBlack = Color.BLACK;

    public final static  Color    borderBlack = Color.BLACK;
    public final static  Font     boldFont = new Font(null, Font.BOLD, 12);
    public final static  Color    shadowBlack = Color.BLACK;

    public final static  Color    selectionWhite = Color.WHITE;

    public final static  Color    captionBlack = Color.BLACK;
    public final static  Font     captionFont = new Font(null, Font.BOLD, 12);

    public final static  Color    disabledGray = Color.DARK_GRAY;
    public final static  Color    lightGray = Color.LIGHT_GRAY;

    public final static  Color    iconBlack = Color.BLACK;

    public final static  Color    navyColor = new Color(0, 0, 112);
    public final static  Font     smallFont = new Font(null, Font.PLAIN, 10);
    public final static  Color    labelBlack = Color.BLACK;
    public final static  Color    panelWhite = Color.WHITE;

    public final static  Color    errorRed = Color.RED;
}
