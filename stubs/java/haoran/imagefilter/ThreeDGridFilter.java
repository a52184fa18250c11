// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter): 3D grid: the picture cut into size-pixel cells with raised (lit and shaded) edges of the given depth.
package haoran.imagefilter;

public class ThreeDGridFilter extends PixelFilter {
	private final int	size, depth;

	public ThreeDGridFilter(int size, int depth) {
		this.size = Math.max(4, size);
		this.depth = depth;
	}

	@Override
	protected int filter(int x, int y, int r, int g, int b) {
		int cx = x % size, cy = y % size, d = 0;
		if (cx == 0 || cy == 0) {
			d = depth;
		} else if (cx == size - 1 || cy == size - 1) {
			d = -depth;
		}
		return rgb(r + d, g + d, b + d);
	}
}
