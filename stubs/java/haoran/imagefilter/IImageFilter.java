// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter): the filter interface.
package haoran.imagefilter;

public interface IImageFilter {
	/** Transforms the image's pixel buffer and returns the image. */
	ImageWrapper process(ImageWrapper image);
}
