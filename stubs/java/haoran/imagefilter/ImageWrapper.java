// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter): an ARGB pixel buffer read from a Bitmap.
package haoran.imagefilter;

import android.graphics.Bitmap;

/**
 * Filters work on {@link #pixels}; the source bitmap is never changed. copyPixelsFromBuffer() writes
 * the buffer into a new bitmap, which getImage() returns.
 */
public class ImageWrapper {
	public final int	width, height;
	public final int[]	pixels;
	private Bitmap		image;

	public ImageWrapper(Bitmap bitmap) {
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
	}

	public void copyPixelsFromBuffer() {
		if (image == null) {
			image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		image.setPixels(pixels, 0, width, 0, 0, width, height);
	}

	/** The bitmap written by the last copyPixelsFromBuffer(), null before it. */
	public Bitmap getImage() {
		return image;
	}
}
