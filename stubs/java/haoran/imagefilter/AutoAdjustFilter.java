// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter): auto levels: each channel stretched to the full 0..255 range.
package haoran.imagefilter;

public class AutoAdjustFilter extends PixelFilter {
	private final int[]	min	= new int[3], max = new int[3];

	@Override
	protected void prepare() {
		for (int k = 0; k < 3; k++) {
			min[k] = 255;
			max[k] = 0;
		}
		for (int c : source) {
			for (int k = 0; k < 3; k++) {
				int v = (c >> (16 - 8 * k)) & 0xff;
				min[k] = Math.min(min[k], v);
				max[k] = Math.max(max[k], v);
			}
		}
	}

	@Override
	protected int filter(int x, int y, int r, int g, int b) {
		return rgb(stretch(r, 0), stretch(g, 1), stretch(b, 2));
	}

	private int stretch(int v, int k) {
		return max[k] <= min[k] ? v : (v - min[k]) * 255 / (max[k] - min[k]);
	}
}
