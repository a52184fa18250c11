// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter): soft glow: a blurred, brightened copy screened over the picture.
package haoran.imagefilter;

public class SoftGlowFilter extends PixelFilter {
	private final int	radius;
	private final float	brightness, contrast;
	private int[]		glow;

	public SoftGlowFilter(int radius, float brightness, float contrast) {
		this.radius = Math.max(1, radius);
		this.brightness = brightness;
		this.contrast = contrast;
	}

	@Override
	protected void prepare() {
		glow = blur(source, width, height, radius);
	}

	@Override
	protected int filter(int x, int y, int r, int g, int b) {
		int c = glow[y * width + x];
		return rgb(screen(r, (c >> 16) & 0xff), screen(g, (c >> 8) & 0xff), screen(b, c & 0xff));
	}

	private int screen(int base, int blurred) {
		int light = clamp(Math.round(((blurred - 128) * (1 + contrast) + 128) * (1 + brightness)));
		return 255 - (255 - base) * (255 - light) / 255;
	}
}
