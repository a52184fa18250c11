// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter.textures): marble: sine veins bent by value-noise turbulence.
package haoran.imagefilter.textures;

public class MarbleTexture implements Texture {
	private static final float	PERIOD	= 60, TURBULENCE = 5;

	@Override
	public float shade(float x, float y) {
		float t = 0;
		for (float f = 1 / 32f; f <= 1 / 4f; f *= 2) {
			t += noise(x * f, y * f) / (f * 32);
		}
		float vein = (float) Math.abs(Math.sin((x + y) * Math.PI / PERIOD + TURBULENCE * t));
		return 0.35f + 0.65f * (float) Math.sqrt(vein);
	}

	/** Smoothly interpolated lattice noise in 0..1. */
	private static float noise(float x, float y) {
		int ix = (int) Math.floor(x), iy = (int) Math.floor(y);
		float fx = x - ix, fy = y - iy;
		fx = fx * fx * (3 - 2 * fx);
		fy = fy * fy * (3 - 2 * fy);
		float top = lattice(ix, iy) + (lattice(ix + 1, iy) - lattice(ix, iy)) * fx;
		float bottom = lattice(ix, iy + 1) + (lattice(ix + 1, iy + 1) - lattice(ix, iy + 1)) * fx;
		return top + (bottom - top) * fy;
	}

	private static float lattice(int x, int y) {
		int h = x * 374761393 + y * 668265263;
		h = (h ^ (h >>> 13)) * 1274126177;
		return ((h ^ (h >>> 16)) & 0xffff) / 65535f;
	}
}
