// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter): Gaussian blur.
package haoran.imagefilter;

public class GaussianBlurFilter extends PixelFilter {
	private static final int	RADIUS	= 3;

	@Override
	protected void prepare() {
		source = blur(source, width, height, RADIUS);
	}

	@Override
	protected int filter(int x, int y, int r, int g, int b) {
		return source[y * width + x];
	}
}
