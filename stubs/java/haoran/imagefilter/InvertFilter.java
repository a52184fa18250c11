// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter): negative, each channel inverted.
package haoran.imagefilter;

public class InvertFilter extends PixelFilter {
	@Override
	protected int filter(int x, int y, int r, int g, int b) {
		return rgb(255 - r, 255 - g, 255 - b);
	}
}
