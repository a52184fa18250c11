// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter): old photo: faded brown tone, grain and darkened corners.
package haoran.imagefilter;

import java.util.Random;

public class OldPhotoFilter extends PixelFilter {
	private final Random	random	= new Random();

	@Override
	protected int filter(int x, int y, int r, int g, int b) {
		float dx = (x - width / 2f) / (width / 2f), dy = (y - height / 2f) / (height / 2f);
		float shade = Math.max(0.35f, 1 - 0.45f * (dx * dx + dy * dy));
		float v = gray(r, g, b) * 0.8f + 30 + random.nextInt(25) - 12;
		return rgb(v * 1.07f * shade, v * 0.93f * shade, v * 0.72f * shade);
	}
}
