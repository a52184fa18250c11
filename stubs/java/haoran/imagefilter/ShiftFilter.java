// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter): shift: bands of rows, amount pixels high, each slid sideways by up to amount pixels.
package haoran.imagefilter;

import java.util.Random;

public class ShiftFilter extends PixelFilter {
	private final int	amount;
	private int[]		offsets;

	public ShiftFilter(int amount) {
		this.amount = Math.max(1, amount);
	}

	@Override
	protected void prepare() {
		Random random = new Random();
		offsets = new int[height / amount + 1];
		for (int i = 0; i < offsets.length; i++) {
			offsets[i] = random.nextInt(2 * amount + 1) - amount;
		}
	}

	@Override
	protected int filter(int x, int y, int r, int g, int b) {
		return at(x + offsets[y / amount], y);
	}
}
