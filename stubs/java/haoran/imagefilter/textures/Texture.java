// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter.textures): a procedural texture, a shade in 0..1 at each point (1 leaves the picture as it is).
package haoran.imagefilter.textures;

public interface Texture {
	float shade(float x, float y);
}
