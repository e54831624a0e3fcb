/*
 * Starts the demo paused and drives enemies through touches and frames: a hit and knockback, a
 * death that spawns and removes the unit from its group, a shot that lands on its target, and
 * knockback length by strength. stats[16] of units 1 to 3 is first set to 0; the second test
 * raises it to 1000 to have unit 1 fire.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class EnemyTest
{
	@BeforeClass
	public static void startGame() throws Exception
	{
		Game.startPaused();
		for (int id = 1; id <= 3; id++) Game.enemy(id).stats[16] = 0;
	}
	
	@Test
	public void aUnitHitToDeathIsKnockedBackSpawnsAndLeaves()
	{
		Enemy unit = Game.enemy(2);
		// A hit of 60 takes health from 100 to 40 and puts the unit in state 3.
		Stage.touch(40, 120, 1, 60);
		assertEquals(40, unit.stats[0]);
		assertEquals(3, unit.attributes[3]);
		Game.loop(3);
		assertEquals(0, unit.attributes[3]);
		assertEquals(40 + 4 * 2, unit.attributes[8]);
		
		// The second hit of 60 takes the remaining 40 past zero: the unit goes to state 4, out of
		// play, and group 1's count falls from 2 to 1.
		Stage.touch(unit.attributes[8], unit.attributes[9], 1, 60);
		assertEquals(4, unit.attributes[3]);
		assertFalse(unit.isHittable());
		assertEquals(1, Stage.countA);
		Game.loop(1);
		assertTrue(unit.spawnedIndices.contains("0"));
		assertFalse(unit.spawnedIndices.contains("3"));
		Game.loop(5);
		assertEquals(5, unit.attributes[3]);
		
		Game.loop(20);
		assertTrue(unit.hasFlag(8));
		assertTrue(unit.isInactive());
	}
	
	@Test
	public void anIdleUnitTurnsToItsTargetAndSummonsAShotThatHitsIt()
	{
		Enemy shooter = Game.enemy(1);
		Enemy target = Game.enemy(3);
		shooter.stats[16] = 1000;
		shooter.attributes[15] = 2;
		
		for (int i = 0; i < 30 && shooter.attributes[3] != 2; i++) Game.loop(1);
		assertEquals(0, shooter.attributes[15]);
		assertEquals(2, shooter.attributes[3]);
		assertSame(target, shooter.target);
		
		int health = target.stats[0];
		// A shot flies for EffectManager's 10 frames: after 9 nothing has landed, and the 10th
		// lands and touches the target for 10.
		Game.loop(9);
		assertEquals(health, target.stats[0]);
		Game.loop(1);
		assertEquals(health - 10, target.stats[0]);
		assertEquals(0, shooter.attributes[3]);
	}
	
	@Test
	public void knockbackLastsLongerForStrongerHits()
	{
		// A strength of 20 gives no knockback, so stats[2] keeps its -1 and the state stays 0;
		// from 21 up, the frames grow in steps up to 7 at 111.
		int[] strength = { 20, 21, 50, 51, 80, 81, 110, 111 };
		int[] frames = { -1, 1, 1, 2, 2, 3, 3, 7 };
		for (int i = 0; i < strength.length; i++)
		{
			Enemy unit = new Enemy();
			unit.attributes = (short[]) Game.enemy(3).attributes.clone();
			unit.onEnter();
			unit.stats[0] = 1000;
			unit.stats[2] = -1;
			unit.handleTouch(0, 85, 1, strength[i]);
			assertEquals(frames[i], unit.stats[2]);
			assertEquals(frames[i] < 0 ? 0 : 3, unit.attributes[3]);
		}
	}
}
