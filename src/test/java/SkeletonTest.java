/*
 * Paints the paused demo and samples pixels to check that each unit is drawn with its sprites,
 * with unit 2's colours swapped, and that advanceFrame holds each frame of an entry for its
 * duration and then wraps.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class SkeletonTest
{
	private static final int	BLUE	= 0x3060E0;
	private static final int	RED		= 0xE03030;
	
	@BeforeClass
	public static void startGame() throws Exception
	{
		Game.startPaused();
	}
	
	@Test
	public void eachActorIsDrawnWithItsSpritesAndTheAltPosesWithTheAlternates()
	{
		int[] screen = Game.paint();
		int width = CMIDlet.canvas.getWidth();
		// The unit's part 0 stands 6 pixels above its place, part 1 6 below.
		int[][] expected = { { 1, BLUE, RED }, { 2, RED, BLUE }, { 3, BLUE, BLUE } };
		for (int i = 0; i < expected.length; i++)
		{
			Enemy unit = Game.enemy(expected[i][0]);
			assertEquals("unit " + expected[i][0], expected[i][1], screen[(unit.attributes[9] - 6) * width + unit.attributes[8]]);
			assertEquals("unit " + expected[i][0], expected[i][2], screen[(unit.attributes[9] + 6) * width + unit.attributes[8]]);
		}
		// 88, 150 lies inside the button's box, from 80 to 95 and 142 to 157.
		assertEquals(0xA0A0A0, screen[150 * width + 88]);
	}
	
	@Test
	public void aFrameIsHeldForItsDurationThenTheNextAndTheEntryWraps()
	{
		Skeleton unit = Stage.skeletons[0];
		short[] frame = new short[2];
		for (int tick = 1; tick <= 3 * 6; tick++)
		{
			unit.advanceFrame((short) 10, frame);
			// Entry 10 holds each of its 3 frames for 6 ticks: tick 5 is still frame 0, tick 6
			// gives 1, 12 gives 2, and 18 wraps to 0.
			assertEquals("tick " + tick, tick / 6 % 3, frame[0]);
		}
	}
}
