// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter): highlight: a bright light falling off from the centre.
package haoran.imagefilter;

public class LightFilter extends PixelFilter {
	@Override
	protected int filter(int x, int y, int r, int g, int b) {
		float radius = Math.min(width, height) / 2f;
		float d = (float) Math.hypot(x - width / 2f, y - height / 2f);
		int light = d < radius ? (int) (150 * (1 - d / radius)) : 0;
		return rgb(r + light, g + light, b + light);
	}
}
