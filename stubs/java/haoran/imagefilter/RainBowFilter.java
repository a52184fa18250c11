// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter): rainbow: a horizontal spectrum laid over the picture.
package haoran.imagefilter;

import android.graphics.Color;

public class RainBowFilter extends PixelFilter {
	private static final float	MIX	= 0.3f;

	@Override
	protected int filter(int x, int y, int r, int g, int b) {
		int c = Color.HSVToColor(new float[] { 300f * x / width, 1f, 1f });
		return rgb(r + (((c >> 16) & 0xff) - r) * MIX, g + (((c >> 8) & 0xff) - g) * MIX, b + ((c & 0xff) - b) * MIX);
	}
}
