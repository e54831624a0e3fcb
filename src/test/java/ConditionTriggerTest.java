/*
 * Builds a stage by hand, with two enemies in groups 1 and 2 and no scene file, then runs a fresh
 * trigger for each case. The trigger is set up only by the {record index, value} pairs given, and
 * the returned ConditionTrigger.state tells success (1), failure (-1) or neither (0).
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConditionTriggerTest
{
	@BeforeClass
	public static void setStage()
	{
		Enemy a = new Enemy();
		Enemy b = new Enemy();
		a.attributes = new short[] { 21, 1, 1 };
		b.attributes = new short[] { 22, 2, 2 };
		Stage.actors = new Actor[] { a, b };
		Stage.groupA = new short[] { 0 };
		Stage.groupB = new short[] { 1 };
		Stage.groupC = new short[0];
		Stage.countA = Stage.countB = 1;
		Stage.scene = new Scene();
	}
	
	// Executes a new trigger whose record holds these {index, value} pairs and no other condition.
	private static byte execute(int elapsed, int[] conditions)
	{
		ConditionTrigger trigger = new ConditionTrigger();
		trigger.attributes = new short[36];
		// Puts -1 in slots 19, 21 and on to 33; per the last test, that baseline alone gives no
		// result.
		for (int i = 19; i < 35; i += 2) trigger.attributes[i] = -1;
		for (int i = 0; i < conditions.length; i += 2) trigger.attributes[conditions[i]] = (short) conditions[i + 1];
		trigger.onEnter();
		Stage.elapsed = elapsed;
		trigger.execute();
		return ConditionTrigger.state;
	}
	
	@Test
	public void successIsCheckedBeforeFailure()
	{
		// Pairs 31 and 32 alone give failure; adding 25 and 26 gives success, although the failure
		// pair still holds.
		assertEquals(-1, execute(0, new int[] { 31, 1, 32, 1 }));
		assertEquals(1, execute(0, new int[] { 25, 1, 26, 1, 31, 1, 32, 1 }));
	}
	
	@Test
	public void timeWindowsGivenInMinutesEndAfterThatManyFramesOfTempo()
	{
		// At a tempo of 50, a minute is 1200 frames; a window of 0 to 1 still holds at frame 1200
		// and not at 1201.
		int minute = 60000 / Stage.tempo;
		assertEquals(1, execute(minute, new int[] { 19, 0, 20, 1 }));
		assertEquals(0, execute(minute + 1, new int[] { 19, 0, 20, 1 }));
		assertEquals(-1, execute(minute, new int[] { 27, 0, 28, 1 }));
	}
	
	@Test
	public void withNoSuccessConditionSuccessNeverComes()
	{
		assertEquals(0, execute(0, new int[0]));
	}
}
