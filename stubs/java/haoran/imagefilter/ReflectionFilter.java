// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter): reflection: one half of the picture mirrored onto the other (top onto bottom when horizontal, left onto right otherwise).
package haoran.imagefilter;

public class ReflectionFilter extends PixelFilter {
	private final boolean	horizontal;

	public ReflectionFilter(boolean horizontal) {
		this.horizontal = horizontal;
	}

	@Override
	protected int filter(int x, int y, int r, int g, int b) {
		if (horizontal) {
			return y < height / 2 ? at(x, y) : at(x, height - 1 - y);
		}
		return x < width / 2 ? at(x, y) : at(width - 1 - x, y);
	}
}
