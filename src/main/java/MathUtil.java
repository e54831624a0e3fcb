/**
 * A width or height of 0 or less holds no point.
 */
public final class MathUtil
{
	// Whether px, py lies in the rectangle at x, y of width w and height h (its right and bottom edges outside).
	public static final boolean contains(int px, int py, int x, int y, int w, int h) { return px >= x && py >= y && px < x + w && py < y + h; }
}
