// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter): pencil sketch: Sobel edges drawn dark on white.
package haoran.imagefilter;

public class EdgeFilter extends PixelFilter {
	@Override
	protected int filter(int x, int y, int r, int g, int b) {
		int gx = gray(at(x + 1, y - 1)) + 2 * gray(at(x + 1, y)) + gray(at(x + 1, y + 1)) - gray(at(x - 1, y - 1)) - 2 * gray(at(x - 1, y)) - gray(at(x - 1, y + 1));
		int gy = gray(at(x - 1, y + 1)) + 2 * gray(at(x, y + 1)) + gray(at(x + 1, y + 1)) - gray(at(x - 1, y - 1)) - 2 * gray(at(x, y - 1)) - gray(at(x + 1, y - 1));
		int v = 255 - (int) Math.sqrt(gx * gx + gy * gy);
		return rgb(v, v, v);
	}
}
