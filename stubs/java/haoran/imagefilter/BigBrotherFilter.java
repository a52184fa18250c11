// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter): black and white canvas: ordered (Bayer 4x4) dither to pure black and white.
package haoran.imagefilter;

public class BigBrotherFilter extends PixelFilter {
	private static final int[]	BAYER	= { 0, 8, 2, 10, 12, 4, 14, 6, 3, 11, 1, 9, 15, 7, 13, 5 };

	@Override
	protected int filter(int x, int y, int r, int g, int b) {
		int v = gray(r, g, b) > BAYER[(y & 3) * 4 + (x & 3)] * 16 + 8 ? 255 : 0;
		return rgb(v, v, v);
	}
}
