/*
 * Loads the scene and runs it on its own thread, one frame per tempo milliseconds. The constructor
 * has Resources.load fill actors, scene and skeletons, sorts actor indexes into three group lists
 * by attributes[2], calls onEnter, and only then starts run(). Each frame loop() reads keys,
 * executes the cursor and every actor, advances their animations and the shots, and paint() draws
 * them. Key events from the phone fold into KeyInput.lastKey and are queued as snapshots. Once
 * ConditionTrigger.state turns non-zero, frames stop advancing and the result is shown.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// The game canvas: loads the scene and runs it frame by frame.
public final class Stage extends Canvas implements Runnable
{
	// The scene's own actor, the player's cursor.
	public static Scene			scene;
	/**
	 * Holds every record after the scene's own, so indexes here are what the group lists and
	 * toIndex use.
	 */
	public static Actor[]		actors;
	// Indexes into actors, by group (attributes[2] 1, 2 and 3).
	public static short[]		groupA;
	public static short[]		groupB;
	public static short[]		groupC;
	/**
	 * Number of filled entries at the front of each group list; removeActor lowers them.
	 */
	public static int			countA;
	public static int			countB;
	public static int			countC;
	public static Skeleton[]	skeletons;
	// Frames since the scene started.
	public static int			elapsed;
	// Milliseconds a frame.
	public static final int		tempo			= 50;
	public static boolean		soundEnabled	= true;
	public static Actor			focused;
	public static int			focusIndex;
	public static int			focusTarget;
	public static Actor[]		slots;
	
	public Stage()
	{
		try
		{
			// Must come first: everything below reads actors and scene, which the load creates.
			Resources.load();
		}
		catch (Exception ex)
		{
			throw new RuntimeException(">>Stage(): can't load /bin/scene.dat: " + ex);
		}
		
		slots = new Actor[] { scene };
		// Each list is sized for all actors; an actor whose group is not 1, 2 or 3 goes in none.
		groupA = new short[actors.length];
		groupB = new short[actors.length];
		groupC = new short[actors.length];
		
		for (short i = 0; i < actors.length; i++)
		{
			switch (actors[i].attributes[2])
			{
				case 1:
					groupA[countA++] = i;
					break;
				case 2:
					groupB[countB++] = i;
					break;
				case 3:
					groupC[countC++] = i;
					break;
			}
		}
		
		// Runs after the groups are filled, so each onEnter sees complete lists, with the scene's
		// first.
		scene.onEnter();
		for (int i = 0; i < actors.length; i++) actors[i].onEnter();
		
		// Started last, so loop never runs on a half-built stage.
		new Thread(this).start();
	}
	
	public final void run()
	{
		// Setting CMIDlet.instance to null ends this loop; the tests' startPaused relies on it.
		while (CMIDlet.instance != null)
		{
			long start = System.currentTimeMillis();
			
			loop();
			repaint();
			serviceRepaints();
			
			// A frame that took 20 ms sleeps 30; one that took 70 ms does not sleep, so slow
			// frames run late rather than being skipped.
			long rest = tempo - (System.currentTimeMillis() - start);
			if (rest > 0)
			{
				try
				{
					Thread.sleep(rest);
				}
				catch (InterruptedException ex)
				{
				}
			}
		}
	}
	
	// One frame: the keys, then every actor until the scene ends.
	public final void loop()
	{
		KeyInput.update();
		
		// After the end only keys are read, and elapsed stops counting.
		if (ConditionTrigger.state != 0) return;
		
		scene.execute();
		for (int i = 0; i < actors.length; i++)
		{
			Actor a = actors[i];
			
			a.execute();
			// Runs after execute, so an entry set during execute advances in the same frame.
			if (a.attributes[6] >= 0 && a.attributes[7] >= 0) skeletons[a.attributes[6]].advanceFrame(a.attributes[7], a.frameState);
		}
		// Shots move after all actors; a landing shot touches them through Stage.touch.
		EffectManager.update();
		elapsed++;
		
		// Runs in the one frame the state changes, since later frames return early above.
		if (ConditionTrigger.state != 0) for (int i = 0; i < actors.length; i++) actors[i].onExit();
	}
	
	protected final void paint(Graphics g)
	{
		g.setColor(0x304830);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		// Array order sets the stacking, with later actors over earlier ones; actors flagged 8 are
		// skipped.
		for (int i = 0; i < actors.length; i++) if (!actors[i].hasFlag(8)) actors[i].paint(g, actors[i].attributes[8], actors[i].attributes[9]);
		
		EffectManager.paint(g);
		// Drawn after the actors and shots, so the cursor stays on top.
		scene.paint(g, scene.attributes[8], scene.attributes[9]);
		
		if (ConditionTrigger.state != 0)
		{
			g.setColor(0xFFFFFF);
			g.drawString(ConditionTrigger.state > 0 ? "Success" : "Failure", getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);
		}
	}
	
	// Arrows and soft keys come as -1..-7, the keypad as its characters.
	protected final void keyPressed(int keyCode)
	{
		// lastKey is the bitmask of keys now held; the sign is dropped before mapping.
		KeyInput.lastKey |= KeyInput.keyToMask(keyCode < 0 ? -keyCode : keyCode);
		queueKeys();
	}
	
	protected final void keyReleased(int keyCode)
	{
		KeyInput.lastKey &= ~KeyInput.keyToMask(keyCode < 0 ? -keyCode : keyCode);
		queueKeys();
	}
	
	private static void queueKeys()
	{
		// Stores the held set as it stands after each event; the tail wraps at the queue's length.
		KeyInput.keyQueue[KeyInput.queueTail] = KeyInput.lastKey;
		KeyInput.queueTail = (KeyInput.queueTail + 1) % KeyInput.keyQueue.length;
	}
	
	/**
	 * Music resumes with the last track and loop count when the canvas is shown, and stops when it
	 * is hidden.
	 */
	protected final void showNotify() { SoundPlayer.startPlayback(SoundPlayer.lastTrack, SoundPlayer.lastLoops); }
	
	protected final void hideNotify() { SoundPlayer.stopPlayback(); }
	
	// The index in actors of the actor with that id, or -1.
	public static final int toIndex(int id)
	{
		// The first actor with a matching attributes[1] wins.
		for (int i = 0; i < actors.length; i++) if (actors[i].attributes[1] == id) return i;
		
		return -1;
	}
	
	public static final boolean inRange(int value, int low, int high) { return low <= value && value <= high; }
	
	// Drops a leaving actor from its group's list.
	public static final void removeActor(Actor a)
	{
		int group = a.attributes[2];
		// Any other group takes groupC's list with a count of 0, so nothing is removed.
		short[] list = group == 1 ? groupA : group == 2 ? groupB : groupC;
		int count = group == 1 ? countA : group == 2 ? countB : group == 3 ? countC : 0;
		int index = toIndex(a.attributes[1]);
		
		for (int i = 0; i < count; i++)
		{
			if (list[i] != index) continue;
			
			// With list {0, 2, 4} and count 3, removing index 2 copies 4 down to give {0, 4}; the
			// stale last entry lies past the new count.
			System.arraycopy(list, i + 1, list, i, count - i - 1);
			if (group == 1) countA--;
			else if (group == 2) countB--;
			else countC--;
			return;
		}
	}
	
	// Touches every actor whose bounds hold x, y.
	public static final void touch(int x, int y, int touchType, int touchValue)
	{
		for (int i = 0; i < actors.length; i++)
		{
			// Every actor is checked, including hidden ones, and overlapping actors are all
			// touched; handleTouch decides what happens.
			short[] b = actors[i].bounds();
			
			if (MathUtil.contains(x, y, b[0], b[1], b[2], b[3])) actors[i].handleTouch(x, y, touchType, touchValue);
		}
	}
}
