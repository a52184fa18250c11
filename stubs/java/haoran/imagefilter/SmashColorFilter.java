// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter): block effect: the picture broken into flat squares of their average colour.
package haoran.imagefilter;

public class SmashColorFilter extends PixelFilter {
	private static final int	BLOCK	= 12;

	@Override
	protected int filter(int x, int y, int r, int g, int b) {
		int x0 = x / BLOCK * BLOCK, y0 = y / BLOCK * BLOCK, sr = 0, sg = 0, sb = 0, n = 0;
		for (int j = y0; j < Math.min(y0 + BLOCK, height); j++) {
			for (int i = x0; i < Math.min(x0 + BLOCK, width); i++, n++) {
				int c = source[j * width + i];
				sr += (c >> 16) & 0xff; sg += (c >> 8) & 0xff; sb += c & 0xff;
			}
		}
		return rgb(sr / n, sg / n, sb / n);
	}
}
