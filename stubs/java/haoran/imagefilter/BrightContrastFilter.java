// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter): raised brightness and contrast.
package haoran.imagefilter;

public class BrightContrastFilter extends PixelFilter {
	private static final float	BRIGHTNESS	= 20, CONTRAST = 1.4f;

	@Override
	protected int filter(int x, int y, int r, int g, int b) {
		return rgb((r - 128) * CONTRAST + 128 + BRIGHTNESS, (g - 128) * CONTRAST + 128 + BRIGHTNESS, (b - 128) * CONTRAST + 128 + BRIGHTNESS);
	}
}
