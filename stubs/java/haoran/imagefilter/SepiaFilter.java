// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter): sepia tone.
package haoran.imagefilter;

public class SepiaFilter extends PixelFilter {
	@Override
	protected int filter(int x, int y, int r, int g, int b) {
		return rgb(r * 0.393f + g * 0.769f + b * 0.189f, r * 0.349f + g * 0.686f + b * 0.168f, r * 0.272f + g * 0.534f + b * 0.131f);
	}
}
