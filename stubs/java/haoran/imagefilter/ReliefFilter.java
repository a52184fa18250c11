// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter): relief (emboss): grey from the diagonal neighbour difference.
package haoran.imagefilter;

public class ReliefFilter extends PixelFilter {
	@Override
	protected int filter(int x, int y, int r, int g, int b) {
		int v = gray(at(x + 1, y + 1)) - gray(at(x - 1, y - 1)) + 128;
		return rgb(v, v, v);
	}
}
