// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter): shared pixel loop of the filters below.
package haoran.imagefilter;

/**
 * Calls filter(x, y, r, g, b) for every pixel with the untouched source readable through at() and
 * sample(); the result's RGB replaces the pixel, its alpha is kept.
 */
public abstract class PixelFilter implements IImageFilter {
	protected int	width, height;
	protected int[]	source;

	@Override
	public ImageWrapper process(ImageWrapper image) {
		width = image.width;
		height = image.height;
		source = image.pixels.clone();
		prepare();
		int[] out = image.pixels;
		for (int y = 0, i = 0; y < height; y++) {
			for (int x = 0; x < width; x++, i++) {
				int c = out[i];
				out[i] = (c & 0xff000000) | (filter(x, y, (c >> 16) & 0xff, (c >> 8) & 0xff, c & 0xff) & 0xffffff);
			}
		}
		source = null;
		return image;
	}

	/** Runs once per image before the loop; may replace source (e.g. with a blurred copy). */
	protected void prepare() {
	}

	protected abstract int filter(int x, int y, int r, int g, int b);

	/** Source pixel with coordinates clamped to the image. */
	protected int at(int x, int y) {
		x = x < 0 ? 0 : x >= width ? width - 1 : x;
		y = y < 0 ? 0 : y >= height ? height - 1 : y;
		return source[y * width + x];
	}

	/** Bilinear sample of the source at a fractional position, clamped to the image. */
	protected int sample(float fx, float fy) {
		int x = (int) Math.floor(fx), y = (int) Math.floor(fy);
		float dx = fx - x, dy = fy - y;
		int c00 = at(x, y), c10 = at(x + 1, y), c01 = at(x, y + 1), c11 = at(x + 1, y + 1);
		int result = 0;
		for (int shift = 0; shift <= 16; shift += 8) {
			float top = ((c00 >> shift) & 0xff) * (1 - dx) + ((c10 >> shift) & 0xff) * dx;
			float bottom = ((c01 >> shift) & 0xff) * (1 - dx) + ((c11 >> shift) & 0xff) * dx;
			result |= ((int) (top * (1 - dy) + bottom * dy + 0.5f)) << shift;
		}
		return result;
	}

	protected static int clamp(int v) {
		return v < 0 ? 0 : v > 255 ? 255 : v;
	}

	protected static int rgb(int r, int g, int b) {
		return (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
	}

	protected static int rgb(float r, float g, float b) {
		return rgb(Math.round(r), Math.round(g), Math.round(b));
	}

	protected static int gray(int c) {
		return (((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000;
	}

	protected static int gray(int r, int g, int b) {
		return (r * 299 + g * 587 + b * 114) / 1000;
	}

	/** Approximate Gaussian blur: three horizontal and vertical box-blur passes. */
	protected static int[] blur(int[] pixels, int width, int height, int radius) {
		int[] a = pixels.clone(), b = new int[a.length];
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(a, b, width, height, radius, true);
			boxBlur(b, a, width, height, radius, false);
		}
		return a;
	}

	private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
		int lines = horizontal ? height : width, length = horizontal ? width : height;
		int step = horizontal ? 1 : width, size = 2 * radius + 1;
		for (int line = 0; line < lines; line++) {
			int start = horizontal ? line * width : line;
			int a = 0, r = 0, g = 0, b = 0;
			for (int k = -radius; k <= radius; k++) {
				int c = in[start + Math.min(Math.max(k, 0), length - 1) * step];
				a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
			}
			for (int i = 0; i < length; i++) {
				out[start + i * step] = ((a / size) << 24) | ((r / size) << 16) | ((g / size) << 8) | (b / size);
				int cOut = in[start + Math.max(i - radius, 0) * step];
				int cIn = in[start + Math.min(i + radius + 1, length - 1) * step];
				a += (cIn >>> 24) - (cOut >>> 24);
				r += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
				g += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
				b += (cIn & 0xff) - (cOut & 0xff);
			}
		}
	}
}
