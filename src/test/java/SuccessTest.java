/*
 * Hits both group 1 units with the cursor's fire until they leave play, then checks that the scene
 * ends in success, that frames stop counting and that the white message is drawn.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SuccessTest
{
	@Test
	public void defeatingGroupAWithTheCursorEndsTheDemoInSuccess() throws Exception
	{
		Stage stage = Game.startPaused();
		for (int id = 1; id <= 2; id++)
		{
			Enemy unit = Game.enemy(id);
			// At most 5 hits per unit, stopping as soon as it is out of play.
			for (int hit = 0; hit < 5 && unit.isHittable(); hit++)
			{
				Stage.scene.attributes[8] = unit.attributes[8];
				Stage.scene.attributes[9] = unit.attributes[9];
				stage.keyPressed(-5);
				Game.loop(1);
				stage.keyReleased(-5);
				Game.loop(4);
			}
		}
		
		assertEquals(1, ConditionTrigger.state);
		int frame = Stage.elapsed;
		Game.loop(3);
		// After the end, loop only reads keys, so elapsed stays put.
		assertEquals(frame, Stage.elapsed);
		
		int[] screen = Game.paint();
		int white = 0;
		// Counts white pixels in rows 80 to 95 around the centred message.
		for (int i = 80 * stage.getWidth(); i < 96 * stage.getWidth(); i++) if (screen[i] == 0xFFFFFF) white++;
		assertTrue(white > 10);
	}
}
