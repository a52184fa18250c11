// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter): random per-channel noise.
package haoran.imagefilter;

import java.util.Random;

public class NoiseFilter extends PixelFilter {
	private static final int	AMOUNT	= 40;
	private final Random		random	= new Random();

	@Override
	protected int filter(int x, int y, int r, int g, int b) {
		return rgb(r + random.nextInt(AMOUNT) - AMOUNT / 2, g + random.nextInt(AMOUNT) - AMOUNT / 2, b + random.nextInt(AMOUNT) - AMOUNT / 2);
	}
}
