/*
 * Plain mutable pair of a name and a java.awt.Color.
 */
import java.awt.Color;

/**
 * Color which is assigned to a name.
 */

public final class NamedColor
{
	public String name;
	public Color color;

	public NamedColor(String name, Color color)
	{
		this.name = name;
		this.color = color;
	}
}
