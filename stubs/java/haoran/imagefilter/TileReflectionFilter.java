// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter): glass tiles: a grid of squares (optionally turned by angle degrees), each bending the picture behind it like a lens.
package haoran.imagefilter;

public class TileReflectionFilter extends PixelFilter {
	private final int	size, curvature, sampling;
	private final float	sin, cos;

	public TileReflectionFilter(int squareSize, int curvature) {
		this(squareSize, curvature, 0, (byte) 2);
	}

	/** sampling: sub-samples per pixel side (1 = none). */
	public TileReflectionFilter(int squareSize, int curvature, int angle, byte sampling) {
		this.size = Math.max(2, squareSize);
		this.curvature = curvature;
		this.sampling = Math.max(1, sampling);
		sin = (float) Math.sin(Math.toRadians(angle));
		cos = (float) Math.cos(Math.toRadians(angle));
	}

	@Override
	protected int filter(int x, int y, int r, int g, int b) {
		int sr = 0, sg = 0, sb = 0, n = sampling * sampling;
		for (int j = 0; j < sampling; j++) {
			for (int i = 0; i < sampling; i++) {
				int c = tile(x + (i + 0.5f) / sampling - 0.5f, y + (j + 0.5f) / sampling - 0.5f);
				sr += (c >> 16) & 0xff; sg += (c >> 8) & 0xff; sb += c & 0xff;
			}
		}
		return rgb(sr / n, sg / n, sb / n);
	}

	private int tile(float x, float y) {
		// Turn into grid space, bend the position inside its tile, turn back.
		float u = x * cos + y * sin, v = -x * sin + y * cos;
		float cu = (float) Math.floor(u / size) * size + size / 2f, cv = (float) Math.floor(v / size) * size + size / 2f;
		float lu = (u - cu) / (size / 2f), lv = (v - cv) / (size / 2f);
		float bend = 1 - curvature / 20f * (1 - (lu * lu + lv * lv) / 2);
		u = cu + (u - cu) * bend;
		v = cv + (v - cv) * bend;
		return sample(u * cos - v * sin, u * sin + v * cos);
	}
}
