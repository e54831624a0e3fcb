/*
 * Runs the demo scene paused and checks that the cursor moving down onto the button at actors[3]
 * gives it the focus, what that resets, and which edge points count as inside its box.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class ButtonTest
{
	private static Stage	stage;
	
	@BeforeClass
	public static void startGame() throws Exception
	{
		stage = Game.startPaused();
	}
	
	@Test
	public void theCursorMovedOntoTheButtonGivesItTheFocus()
	{
		Actor button = Stage.actors[3];
		Actor before = Game.enemy(1);
		Stage.focused = before;
		Stage.scene.attributes[8] = Stage.scene.attributes[9] = 88;
		KeyInput.reset();
		
		stage.keyPressed(-2);
		// At 2 pixels a frame, 26 frames take y from 88 to 140, still above the box top at 142;
		// the 27th frame reaches it.
		Game.loop(26);
		assertSame(before, Stage.focused);
		Game.loop(1);
		assertSame(button, Stage.focused);
		assertEquals(142, Stage.scene.attributes[9]);
		assertEquals(3, Stage.focusIndex);
		assertEquals(-1, Stage.focusTarget);
		assertEquals(-1, before.slot);
		assertEquals(0, KeyInput.lastKey);
		// bounds gives (80, 142, 16, 16), so drawOverlay frames from 79, 141, one pixel outside
		// the box.
		assertEquals(0xFFFF00, Game.paint()[141 * stage.getWidth() + 79]);
		
		Game.loop(3);
		assertEquals(142, Stage.scene.attributes[9]);
		stage.keyPressed(-1);
		Game.loop(5);
		assertSame(button, Stage.focused);
	}
	
	@Test
	public void theButtonHoldsItsLeftAndTopEdgesButNotItsRightAndBottom()
	{
		Actor button = Stage.actors[3];
		// The first two are the inside corners of x 80 to 95 and y 142 to 157; the other four lie
		// one pixel past an edge.
		int[][] points = { { 80, 142 }, { 95, 157 }, { 96, 150 }, { 88, 158 }, { 79, 150 }, { 88, 141 } };
		for (int i = 0; i < points.length; i++)
		{
			Stage.focused = null;
			Stage.scene.attributes[8] = (short) points[i][0];
			Stage.scene.attributes[9] = (short) points[i][1];
			button.execute();
			assertEquals("point " + i, i < 2 ? button : null, Stage.focused);
		}
	}
}
