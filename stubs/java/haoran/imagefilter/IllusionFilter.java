// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter): ghosting: the picture blended with copies of itself shifted sideways (amount copies).
package haoran.imagefilter;

public class IllusionFilter extends PixelFilter {
	private final int	amount;

	public IllusionFilter(int amount) {
		this.amount = Math.max(1, amount);
	}

	@Override
	protected int filter(int x, int y, int r, int g, int b) {
		int step = Math.max(1, width / 40);
		float sr = r * amount, sg = g * amount, sb = b * amount;
		for (int k = 1; k <= amount; k++) {
			int c = at(x - k * step, y);
			sr += (c >> 16) & 0xff; sg += (c >> 8) & 0xff; sb += c & 0xff;
		}
		return rgb(sr / (2 * amount), sg / (2 * amount), sb / (2 * amount));
	}
}
