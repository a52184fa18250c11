// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter): threshold: black below mid grey, white above.
package haoran.imagefilter;

public class ThresholdFilter extends PixelFilter {
	@Override
	protected int filter(int x, int y, int r, int g, int b) {
		int v = gray(r, g, b) >= 128 ? 255 : 0;
		return rgb(v, v, v);
	}
}
