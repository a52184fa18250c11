// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter): zoom blur: each pixel averaged along its ray to the centre, over length percent of the distance.
package haoran.imagefilter;

public class ZoomBlurFilter extends PixelFilter {
	private static final int	SAMPLES	= 10;
	private final int			length;

	public ZoomBlurFilter(int length) {
		this.length = length;
	}

	@Override
	protected int filter(int x, int y, int r, int g, int b) {
		float cx = width / 2f, cy = height / 2f;
		int sr = 0, sg = 0, sb = 0;
		for (int i = 0; i < SAMPLES; i++) {
			float scale = 1 - length / 100f * i / SAMPLES;
			int c = at(Math.round(cx + (x - cx) * scale), Math.round(cy + (y - cy) * scale));
			sr += (c >> 16) & 0xff; sg += (c >> 8) & 0xff; sb += c & 0xff;
		}
		return rgb(sr / SAMPLES, sg / SAMPLES, sb / SAMPLES);
	}
}
