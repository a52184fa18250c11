// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter): radial (barrel) distortion about the centre, a fun-house mirror.
package haoran.imagefilter;

public class RadialDistortionFilter extends PixelFilter {
	private static final float	STRENGTH	= 0.5f;

	@Override
	protected int filter(int x, int y, int r, int g, int b) {
		float cx = width / 2f, cy = height / 2f, norm = Math.min(cx, cy);
		float dx = (x - cx) / norm, dy = (y - cy) / norm;
		float scale = 1 / (1 + STRENGTH * (dx * dx + dy * dy)) * (1 + STRENGTH);
		return sample(cx + dx * norm / scale, cy + dy * norm / scale);
	}
}
