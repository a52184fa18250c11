// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter): black and white photo (luminance grey).
package haoran.imagefilter;

public class BlackWhiteFilter extends PixelFilter {
	@Override
	protected int filter(int x, int y, int r, int g, int b) {
		int v = gray(r, g, b);
		return rgb(v, v, v);
	}
}
