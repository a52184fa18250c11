// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter): block (woodcut) print: black where darker than the blurred surroundings, else paper white.
package haoran.imagefilter;

public class BlockPrintFilter extends PixelFilter {
	private int[]	blurred;

	@Override
	protected void prepare() {
		blurred = blur(source, width, height, 4);
	}

	@Override
	protected int filter(int x, int y, int r, int g, int b) {
		int v = gray(r, g, b) < gray(blurred[y * width + x]) - 4 ? 20 : 245;
		return rgb(v, v, v - 10);
	}
}
