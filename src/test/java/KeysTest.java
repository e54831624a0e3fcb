/*
 * Feeds key events to the paused canvas and checks that held arrows and keypad keys move the
 * cursor, that fire hits the unit under it, and how KeyInput marks a key as newly pressed, held or
 * repeated across updates.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class KeysTest
{
	private static Stage	stage;
	
	@BeforeClass
	public static void startGame() throws Exception
	{
		stage = Game.startPaused();
	}
	
	@Test
	public void arrowsMoveTheCursorWhileHeldAndFireHitsTheEnemyUnderIt()
	{
		KeyInput.reset();
		stage.keyPressed(-4);
		// 21 frames held at 2 pixels a frame move x from 88 to 130; after the release, 3 more
		// frames leave it there.
		Game.loop(21);
		stage.keyReleased(-4);
		Game.loop(3);
		assertEquals(88 + 21 * 2, Stage.scene.attributes[8]);
		
		// Keypad '2' moves the cursor up, from 88 to 86 in one frame.
		stage.keyPressed('2');
		Game.loop(1);
		stage.keyReleased('2');
		Game.loop(1);
		assertEquals(86, Stage.scene.attributes[9]);
		
		Enemy unit = Game.enemy(3);
		int health = unit.stats[0];
		// The cursor now sits at 130, 86, over unit 3, so a single fire touch costs it at least
		// 60.
		stage.keyPressed(-5);
		Game.loop(1);
		stage.keyReleased(-5);
		assertTrue(unit.stats[0] <= health - 60);
		assertEquals(3, unit.attributes[3]);
	}
	
	@Test
	public void keysAreNewForOneFrameHeldUntilReleasedAndRepeatedWhenPressedQuickly()
	{
		int fire = KeyInput.keyToMask(5);
		KeyInput.reset();
		stage.keyPressed(-5);
		KeyInput.update();
		assertTrue(KeyInput.isNewlyPressed(5));
		KeyInput.update();
		assertFalse(KeyInput.isNewlyPressed(5));
		assertTrue(KeyInput.isHeld(5));
		
		stage.keyReleased(-5);
		KeyInput.update();
		assertFalse(KeyInput.isHeld(5));
		stage.keyPressed(-5);
		KeyInput.update();
		// A press right after a release sets repeatKeys to fire's mask; after a gap of four
		// updates it is 0, and the key counts as newly pressed.
		assertEquals(fire, KeyInput.repeatKeys);
		
		stage.keyReleased(-5);
		KeyInput.update();
		KeyInput.update();
		KeyInput.update();
		KeyInput.update();
		stage.keyPressed(-5);
		KeyInput.update();
		assertEquals(0, KeyInput.repeatKeys);
		assertTrue(KeyInput.isNewlyPressed(5));
	}
}
