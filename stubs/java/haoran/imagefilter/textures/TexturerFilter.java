// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter.textures): texturer: the picture darkened by a texture, which is scaled by scale and applied with strength 0..1.
package haoran.imagefilter.textures;

import haoran.imagefilter.PixelFilter;

public class TexturerFilter extends PixelFilter {
	private final Texture	texture;
	private final float		scale, strength;

	public TexturerFilter(Texture texture, float scale, float strength) {
		this.texture = texture;
		this.scale = scale > 0 ? scale : 1;
		this.strength = Math.max(0, Math.min(1, strength));
	}

	@Override
	protected int filter(int x, int y, int r, int g, int b) {
		float f = 1 - strength * (1 - texture.shade(x / scale, y / scale));
		return rgb(r * f, g * f, b * f);
	}
}
