// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter): surveillance monitor: green monochrome with dark scan lines.
package haoran.imagefilter;

public class MonitorFilter extends PixelFilter {
	@Override
	protected int filter(int x, int y, int r, int g, int b) {
		float v = gray(r, g, b) * ((y & 2) == 0 ? 1f : 0.55f);
		return rgb(v * 0.45f, v * 1.1f + 10, v * 0.45f);
	}
}
