// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter): mirror: the whole picture flipped left-right (horizontal) or upside down.
package haoran.imagefilter;

public class MirrorFilter extends PixelFilter {
	private final boolean	horizontal;

	public MirrorFilter(boolean horizontal) {
		this.horizontal = horizontal;
	}

	@Override
	protected int filter(int x, int y, int r, int g, int b) {
		return horizontal ? at(width - 1 - x, y) : at(x, height - 1 - y);
	}
}
