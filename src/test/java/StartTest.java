/*
 * Starts the game as a phone would and checks the loaded scene: cursor place, actor count and
 * classes, group counts and a unit's health, and then that the frame thread keeps counting.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest
{
	@Test
	public void theStartedGameRunsTheLoadedScene() throws Exception
	{
		Game.start();
		
		assertEquals(88, Stage.scene.attributes[8]);
		assertEquals(88, Stage.scene.attributes[9]);
		// Five actors, because the scene's own record is not among them.
		assertEquals(5, Stage.actors.length);
		assertTrue(Stage.actors[3] instanceof ButtonItem);
		assertTrue(Stage.actors[4] instanceof ConditionTrigger);
		assertEquals(130, Game.enemy(3).attributes[8]);
		assertEquals(2, Stage.countA);
		assertEquals(1, Stage.countB);
		assertEquals(100, Game.enemy(1).stats[0]);
		
		int frame = Stage.elapsed;
		// The frame thread runs on its own; waitFor gives it up to 200 waits of 50 ms.
		Game.waitFor(() -> Stage.elapsed > frame + 5);
	}
}
