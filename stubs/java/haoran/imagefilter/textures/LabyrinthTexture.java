// Stand-in for the HaoRan ImageFilter library (haoran.imagefilter.textures): labyrinth: a maze of diagonal walls, one per 16-pixel cell, leaning left or right by a hash of the cell.
package haoran.imagefilter.textures;

public class LabyrinthTexture implements Texture {
	private static final int	CELL	= 16;
	private static final float	WALL	= 1.5f;

	@Override
	public float shade(float x, float y) {
		int cx = (int) Math.floor(x / CELL), cy = (int) Math.floor(y / CELL);
		float u = x - cx * CELL, v = y - cy * CELL;
		int h = cx * 73856093 ^ cy * 19349663;
		h ^= h >>> 13;
		h *= 0x5bd1e995;
		float distance = ((h >>> 15) & 1) == 0 ? Math.abs(u - v) : Math.abs(u + v - CELL);
		distance /= 1.4142f;
		return distance < WALL ? 0 : distance < WALL + 1 ? distance - WALL : 1;
	}
}
