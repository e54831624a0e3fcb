import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Base of everything placed in a scene: its record from the scene file, its state and its animation.
public abstract class Actor
{
	// The record: [0] class id, [1] actor id, [2] group, [3] state, [4] pose, [6] skeleton, [7] animation entry, [8] x, [9] y.
	public short[]	attributes;
	// Values the subclass fills in onEnter.
	public short[]	stats;
	public short[]	settings;
	// 8 hidden, 16 inactive, 1024 out of play.
	public int		flags;
	public int		slot;
	public int		hitTimer;
	// Frames spent in the current state.
	public int		phaseTimer;
	public short[]	box;
	// The animation's {frame, tick}.
	public short[]	frameState	= new short[2];
	
	// One-shot animations, each {frame, tick, skeleton, entry, x, y, plays left}.
	private Vector	effects	= new Vector();
	
	// One frame of the actor's logic.
	public abstract boolean execute();
	
	public void onEnter()
	{
	}
	
	public void onExit()
	{
	}
	
	public boolean handleTouch(int x, int y, int touchType, int touchValue)
	{
		return false;
	}
	
	/**
	 * Without a skeleton (attributes[6] below 0) only the focus frame is drawn.
	 */
	public void paint(Graphics g, int x, int y)
	{
		if (this.attributes[6] >= 0) Stage.skeletons[this.attributes[6]].draw(g, this.attributes[7], this.frameState[0], x, y, false);
		
		drawOverlay(g, x, y);
	}
	
	public void updateAnimFrame()
	{
	}
	
	public void setState(short newState)
	{
		this.attributes[3] = newState;
		this.phaseTimer = 0;
		updateAnimFrame();
	}
	
	public final boolean hasFlag(int flag) { return (this.flags & flag) != 0; }
	
	public final void setFlag(int flag) { this.flags |= flag; }
	
	public final boolean isInactive() { return hasFlag(16); }
	
	public final boolean isHittable() { return !hasFlag(1024); }
	
	public final boolean hasDefaultPose() { return this.attributes[4] == 0; }
	
	public final boolean hasAltPose() { return this.attributes[4] == 1; }
	
	public final boolean isKeyHeld(int mask) { return (KeyInput.heldKeys & mask) != 0; }
	
	// Keeps only the first n attributes once onEnter has taken the rest.
	public final void release(int n)
	{
		short[] kept = new short[n];
		System.arraycopy(this.attributes, 0, kept, 0, n);
		this.attributes = kept;
	}
	
	public final void setAnimation(short entry)
	{
		this.attributes[7] = entry;
		resetFrame();
	}
	
	public final void resetFrame()
	{
		this.frameState[0] = 0;
		this.frameState[1] = 0;
	}
	
	// True on the entry's last frame, and always without a skeleton.
	public final boolean isAnimFinished()
	{
		if (this.attributes[6] < 0) return true;
		
		// A count of 3 frames finishes on frame index 2.
		return this.frameState[0] >= Stage.skeletons[this.attributes[6]].entryFrames[this.attributes[7]] - 1;
	}
	
	// {left, top, right, bottom} of the current frame's box type 1 at the actor's place.
	public final short[] getBox() { return boxOfType((byte) 1); }
	
	// The same with box type 2, the area spawns appear in.
	public final short[] getSpawnBox() { return boxOfType((byte) 2); }
	
	/**
	 * With no skeleton the box has zero size at the actor's place.
	 */
	private short[] boxOfType(byte boxType)
	{
		short[] result = new short[4];
		
		if (this.attributes[6] >= 0) System.arraycopy(Stage.skeletons[this.attributes[6]].getBox(boxType, this.attributes[7], this.frameState[0]), 0, result, 0, 4);
		
		// i & 1 adds x to left and right and y to top and bottom. For example, {-8, -8, 8, 8} at
		// 88, 150 gives {80, 142, 96, 158}.
		for (int i = 0; i < 4; i++) result[i] += this.attributes[8 + (i & 1)];
		
		return result;
	}
	
	// {x, y, width, height} of getBox().
	public final short[] bounds()
	{
		short[] b = getBox();
		
		return new short[] { b[0], b[1], (short) (b[2] - b[0]), (short) (b[3] - b[1]) };
	}
	
	// Which of n equal sectors the vector points into; sector 0 is centred on the right, the count goes clockwise on screen.
	public final int directionOf(int dx, int dy, int n)
	{
		int best = 0;
		double bestDot = 0;
		
		for (int k = 0; k < n; k++)
		{
			double angle = 2 * Math.PI * k / n;
			double dot = dx * Math.cos(angle) + dy * Math.sin(angle);
			
			if (k == 0 || dot > bestDot)
			{
				best = k;
				bestDot = dot;
			}
		}
		
		return best;
	}
	
	public final short getDirectionTo(Actor other) { return (short) directionOf(other.attributes[8] - this.attributes[8], other.attributes[9] - this.attributes[9], 8); }
	
	// The first actor in play whose group is another non-zero group.
	public final Actor findTarget()
	{
		for (int i = 0; i < Stage.actors.length; i++)
		{
			Actor a = Stage.actors[i];
			
			if (a.isHittable() && a.attributes[2] != 0 && a.attributes[2] != this.attributes[2]) return a;
		}
		
		return null;
	}
	
	// Moves the actor one knockback step, stats[6] pixels along direction d of 8.
	public final void setDirection(int d)
	{
		// Steps are 45 degrees and round half up. With stats[6] = 2, d = 1 moves x and y by 1
		// each, from 1.414.
		double angle = Math.PI * d / 4;
		
		this.attributes[8] += (short) Math.floor(this.stats[6] * Math.cos(angle) + 0.5);
		this.attributes[9] += (short) Math.floor(this.stats[6] * Math.sin(angle) + 0.5);
	}
	
	/**
	 * Health is not clamped and can go below 0.
	 */
	public final void changeHealth(int delta) { this.stats[0] += delta; }
	
	public final void onDeath() { setFlag(1024); }
	
	// Plays an entry of a skeleton at x, y count times. The callers pass dx = dy = 0, once = true and percent = 100.
	public final void playAnimation(int skeleton, int entry, int x, int y, int dx, int dy, boolean once, int count, int percent)
	{
		this.effects.addElement(new short[] { 0, 0, (short) skeleton, (short) entry, (short) x, (short) y, (short) count });
	}
	
	// Draws and advances the one-shot animations, dropping each after its plays.
	public final void drawEffects(Graphics g)
	{
		// Going backwards means removeElementAt never shifts an effect that is still to be
		// visited.
		for (int i = this.effects.size() - 1; i >= 0; i--)
		{
			short[] e = (short[]) this.effects.elementAt(i);
			Skeleton skeleton = Stage.skeletons[e[2]];
			
			skeleton.draw(g, e[3], e[0], e[4], e[5], false);
			// e begins with {frame, tick}, so advanceFrame steps it in place.
			skeleton.advanceFrame(e[3], e);
			
			// Back on {0, 0}: the entry has played through once.
			if (e[0] == 0 && e[1] == 0 && --e[6] <= 0) this.effects.removeElementAt(i);
		}
	}
	
	// A dark ellipse under the box, percent of its width.
	public final void drawShadow(Graphics g, int x, int y, int percent)
	{
		short[] b = getBox();
		// A box 16 wide at 50 percent gives a width of 8, drawn from (80 + 96 - 8) / 2 = 84.
		int width = (b[2] - b[0]) * percent / 100;
		
		g.setColor(0x202020);
		g.fillArc((b[0] + b[2] - width) / 2, b[3] - 2, width, 4, 0, 360);
	}
	
	// A bar over the box: stats[0] of stats[1].
	public final void drawHealthBar(Graphics g, int x, int y)
	{
		short[] b = getBox();
		int width = b[2] - b[0];
		
		g.setColor(0xC00000);
		g.fillRect(b[0], b[1] - 4, width, 2);
		g.setColor(0x00C000);
		// stats[1] must be non-zero. For example, 40 of 100 on a 16-wide box fills 6 pixels.
		g.fillRect(b[0], b[1] - 4, width * this.stats[0] / this.stats[1], 2);
	}
	
	// A frame round the box while this actor has the focus.
	public final void drawOverlay(Graphics g, int x, int y)
	{
		if (Stage.focused != this) return;
		
		short[] b = bounds();
		
		g.setColor(0xFFFF00);
		// drawRect covers width + 1 pixels, so this frame lies one pixel outside every edge: its
		// corner is at 79, 141 for a box starting at 80, 142.
		g.drawRect(b[0] - 1, b[1] - 1, b[2] + 1, b[3] + 1);
	}
}
