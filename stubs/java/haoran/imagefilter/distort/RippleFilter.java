// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter.distort): ripple: circular water waves spreading from the centre, optionally shaded by their slope.
package haoran.imagefilter.distort;

import haoran.imagefilter.PixelFilter;

public class RippleFilter extends PixelFilter {
	private final float		wavelength, amplitude;
	private final boolean	shaded;

	public RippleFilter(int wavelength, int amplitude, boolean shaded) {
		this.wavelength = Math.max(1, wavelength);
		this.amplitude = amplitude;
		this.shaded = shaded;
	}

	@Override
	protected int filter(int x, int y, int r, int g, int b) {
		float cx = width / 2f, cy = height / 2f, dx = x - cx, dy = y - cy;
		float d = (float) Math.hypot(dx, dy);
		if (d < 1) {
			return at(x, y);
		}
		double phase = 2 * Math.PI * d / wavelength;
		float scale = (d + amplitude * (float) Math.sin(phase)) / d;
		int c = sample(cx + dx * scale, cy + dy * scale);
		if (!shaded) {
			return c;
		}
		int light = (int) (40 * Math.cos(phase));
		return rgb(((c >> 16) & 0xff) + light, ((c >> 8) & 0xff) + light, (c & 0xff) + light);
	}
}
