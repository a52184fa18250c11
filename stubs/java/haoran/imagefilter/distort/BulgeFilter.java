// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter.distort): bulge: the central circle swollen (amount > 0) or pinched (amount < 0), amount in percent.
package haoran.imagefilter.distort;

import haoran.imagefilter.PixelFilter;

public class BulgeFilter extends PixelFilter {
	private final float	amount;

	public BulgeFilter(int amount) {
		this.amount = Math.max(-100, Math.min(100, amount)) / 100f;
	}

	@Override
	protected int filter(int x, int y, int r, int g, int b) {
		float cx = width / 2f, cy = height / 2f, radius = Math.min(cx, cy);
		float dx = x - cx, dy = y - cy, d = (float) Math.hypot(dx, dy) / radius;
		if (d >= 1) {
			return at(x, y);
		}
		float scale = 1 - amount * 0.6f * (1 - d) * (1 - d);
		return sample(cx + dx * scale, cy + dy * scale);
	}
}
