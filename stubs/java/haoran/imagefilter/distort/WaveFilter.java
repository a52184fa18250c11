// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter.distort): wave: rows and columns displaced along sine waves.
package haoran.imagefilter.distort;

import haoran.imagefilter.PixelFilter;

public class WaveFilter extends PixelFilter {
	private final float	wavelength, amplitude;

	public WaveFilter(int wavelength, int amplitude) {
		this.wavelength = Math.max(1, wavelength);
		this.amplitude = amplitude;
	}

	@Override
	protected int filter(int x, int y, int r, int g, int b) {
		double k = 2 * Math.PI / wavelength;
		return sample(x + amplitude * (float) Math.sin(y * k), y + amplitude * (float) Math.sin(x * k));
	}
}
