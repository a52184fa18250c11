// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter): video screen: a staggered red/green/blue phosphor mask, as on a TV tube.
package haoran.imagefilter;

public class VideoFilter extends PixelFilter {
	public enum VIDEO_TYPE {
		VIDEO_STAGGERED
	}

	private static final float	DIM	= 0.35f;
	private final VIDEO_TYPE	type;

	public VideoFilter(VIDEO_TYPE type) {
		this.type = type;
	}

	@Override
	protected int filter(int x, int y, int r, int g, int b) {
		// Each column lights one channel; every other pair of rows is offset by half a triad.
		int channel = (type == VIDEO_TYPE.VIDEO_STAGGERED && (y / 2) % 2 == 1 ? x + 1 : x) % 3;
		return rgb(channel == 0 ? r : r * DIM, channel == 1 ? g : g * DIM, channel == 2 ? b : b * DIM);
	}
}
