package com.lormeno.mobileapp.utilities;

import android.graphics.Color;

/**
 * Colours as the config writes them: "#RRGGBB", "#AARRGGBB" (the '#' may be left out) or
 * "r,g,b[,a]" with 0-255 parts.
 */
public final class ColorUtils
{
	private ColorUtils() {}

	/** The colour as an int; an empty or unreadable value gives transparent. */
	public static int parseMCDColor(String color)
	{
		if (!AppUtility.isValidString(color))
			return Color.TRANSPARENT;
		String c = color.trim();
		try {
			if (c.contains(",")) {
				String[] p = c.split(",");
				int r = Integer.parseInt(p[0].trim()), g = Integer.parseInt(p[1].trim()), b = Integer.parseInt(p[2].trim());
				int a = p.length > 3 ? Integer.parseInt(p[3].trim()) : 255;
				return Color.argb(a, r, g, b);
			}
			return Color.parseColor(c.startsWith("#") ? c : "#" + c);
		} catch (RuntimeException e) {
			return Color.TRANSPARENT;
		}
	}

	/** "#RRGGBB" of the colour, dropping any alpha (for CSS). */
	public static String parseHexColorNoTransparency(String color)
	{
		return String.format("#%06X", parseMCDColor(color) & 0xFFFFFF);
	}
}
