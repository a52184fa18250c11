// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter): neon / chalk: each channel's edge strength glowing on black.
package haoran.imagefilter;

public class NeonFilter extends PixelFilter {
	@Override
	protected int filter(int x, int y, int r, int g, int b) {
		int c = at(x, y), right = at(x + 1, y), down = at(x, y + 1);
		return rgb(edge(c, right, down, 16), edge(c, right, down, 8), edge(c, right, down, 0));
	}

	private static int edge(int c, int right, int down, int shift) {
		int v = (c >> shift) & 0xff, dx = v - ((right >> shift) & 0xff), dy = v - ((down >> shift) & 0xff);
		return (int) (2 * Math.sqrt(dx * dx + dy * dy));
	}
}
