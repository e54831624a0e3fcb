import java.util.Random;

/**
 * randomUpTo needs n of 0 or more and rollChance needs outOf above 0, or nextInt throws. When n
 * reaches outOf, every roll is true.
 */
public final class Util
{
	private static final Random	random	= new Random();
	
	// 0 to n, both included.
	public static final int randomUpTo(int n) { return random.nextInt(n + 1); }
	
	// True n times out of outOf.
	public static final boolean rollChance(int n, int outOf) { return random.nextInt(outOf) < n; }
	
	// Whether tx, ty lies within rx, ry of cx, cy. Shape 0, a rectangle, is the only one used.
	public static final boolean isWithinRange(int shape, int cx, int cy, int rx, int ry, int tx, int ty) { return Math.abs(tx - cx) <= rx && Math.abs(ty - cy) <= ry; }
}
