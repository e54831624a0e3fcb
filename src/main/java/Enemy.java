/*
 * Runs one enemy per frame as a state machine keyed on attributes[3]: idle (0) turns toward a
 * target and rolls for a summon, summon (2) fires an effect and returns to idle with a cooldown,
 * knockback (3) pushes the enemy after a hit, spawn (4) plays the death spawn table, and recover
 * (5) raises flags when done. handleTouch is the only way into states 3 and 4, and updateIdle is
 * the only way into state 2. onEnter fills stats from attributes and must run before execute or
 * handleTouch, since both read stats. paint draws through the shared Stage skeleton, using a
 * per-instance pose for non-default poses.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// A unit of a group: it turns to a target in range and shoots at it, is knocked back when hit, and plays its spawn table when it dies.
public final class Enemy extends Actor
{
	// Direction pointing away from the position of the last hit.
	public int		angle;
	// Knockback duration picked from the strength of the last hit.
	public short	knockbackFrames;
	// Counts frames between single rotation steps.
	public int		frameCounter;
	// Points to a specific target actor in the game.
	public Actor	target;
	// Per-instance copy of the skeleton's part offsets used when drawing.
	public short[]	palette;
	
	/**
	 * String keys of the spawn-table offsets already played in the current spawn phase;
	 * updateSpawn clears it once every triple has played, so each triple plays once per phase.
	 */
	public Vector	spawnedIndices	= new Vector();
	
	// Frames to wait after a summon before trying again.
	private int		cooldown;
	
	public Enemy()
	{
		this.angle = 0;
		this.knockbackFrames = 3;
		this.frameCounter = 0;
	}
	
	/**
	 * hitTimer counts down before the inactive check, so it keeps running while the enemy is
	 * inactive. Returns false only for inactive enemies; state 1 and unknown states do nothing.
	 */
	public final boolean execute()
	{
		if (this.hitTimer > 0) this.hitTimer--;
		
		if (isInactive()) return false;
		
		switch (this.attributes[3])
		{
			case 0:
				updateIdle();
				break;
			case 2:
				updateSummon();
				break;
			case 3:
				updateAttack();
				break;
			case 4:
				updateSpawn();
				break;
			case 5:
				updateRecover();
				break;
			case 1:
		}
		
		return true;
	}
	
	/**
	 * Moves the 8-way facing attributes[15] one step toward attributes[16] the shorter way round,
	 * at most once every stats[15] calls, and returns true only when they already match. Example:
	 * facing 7, desired 1 gives 1 < 7 and 7 - 1 = 6 > 4, so it increments 7 to 8, wraps to 0, then
	 * reaches 1. A gap of exactly 4 from below turns upward.
	 */
	public final boolean rotateTowardTarget()
	{
		if (this.attributes[15] != this.attributes[16])
		{
			if (this.attributes[16] > this.attributes[15] && this.attributes[16] - this.attributes[15] <= 4 || this.attributes[16] < this.attributes[15] && this.attributes[15] - this.attributes[16] > 4)
			{
				if (this.frameCounter >= this.stats[15])
				{
					this.attributes[15]++;
					this.frameCounter = 0;
				}
				
				if (this.attributes[15] > 7) this.attributes[15] = 0;
			}
			else
			{
				if (this.frameCounter >= this.stats[15])
				{
					this.attributes[15]--;
					this.frameCounter = 0;
				}
				
				if (this.attributes[15] < 0) this.attributes[15] = 7;
			}
			
			// The counter runs every call while turning, so with stats[15] = 0 the facing steps on
			// every call.
			this.frameCounter++;
			return false;
		}
		
		this.frameCounter = 0;
		return true;
	}
	
	/**
	 * Ignored unless hittable. Only touchType 1 with a value above 20 causes knockback, and the
	 * value picks its length: 60 gives 2 frames, 100 gives 3, 120 gives 7. The push angle is taken
	 * from the hit point toward this enemy's position (attributes[8], attributes[9]). Health then
	 * drops by the full value. At zero or below the enemy enters state 4 but keeps the knockback
	 * direction; otherwise it enters knockback state 3.
	 */
	public final boolean handleTouch(int x, int y, int touchType, int touchValue)
	{
		if (!isHittable()) return false;
		
		if (isKeyHeld(64) || isKeyHeld(256)) this.hitTimer = 30;
		
		if (touchType == 1 && touchValue > 20)
		{
			if (touchValue >= 20 && touchValue <= 50)
			{
				this.knockbackFrames = 1;
			}
			else if (touchValue > 50 && touchValue <= 80)
			{
				this.knockbackFrames = 2;
			}
			else if (touchValue > 80 && touchValue <= 110)
			{
				this.knockbackFrames = 3;
			}
			else
			{
				this.knockbackFrames = 7;
			}
			
			// Stores the length in stats[2], which updateAttack, updateSpawn and updateRecover
			// count down while pushing.
			setTimer(this.knockbackFrames);
			
			this.angle = directionOf(this.attributes[8] - x, this.attributes[9] - y, 8);
		}
		
		changeHealth(-touchValue);
		
		// stats[0] is current health, seeded from attributes[17] in onEnter.
		if (this.stats[0] <= 0)
		{
			// setState(4) also removes the enemy from Stage through the override at the end of the
			// class.
			setState((short) 4);
			onDeath();
			
			if (touchType == 1 && touchValue > 20) setDirection(this.angle);
		}
		else if (touchType == 1 && touchValue > 20)
		{
			setDirection(this.angle);
			
			setState((short) 3);
		}
		
		return true;
	}
	
	/**
	 * Needs target set beforehand; updateIdle only enters state 2 with a non-null target. The
	 * effect and animation start only on the call where phaseTimer reaches 1. The effect runs from
	 * the box corner to the target's position, and its kind depends on pose: 21, 25 or 29. When
	 * the animation ends, the target is dropped and the stats[14] cooldown starts.
	 */
	public final void updateSummon()
	{
		this.phaseTimer += 1;
		
		if (this.phaseTimer == 1)
		{
			this.box = getBox();
			
			EffectManager.spawnEffect(this.box[0], this.box[1], this.stats[12], this.target.attributes[8], this.target.attributes[9], hasDefaultPose() ? 21 : hasAltPose() ? 25 : 29, this.stats[13]);
			
			playAnimation(this.attributes[6], 1, this.box[0], this.box[1], 0, 0, true, 1, 100);
		}
		
		if (isAnimFinished())
		{
			this.target = null;
			
			this.cooldown = this.stats[14];
			
			setState((short) 0);
		}
	}
	
	/**
	 * Keeps pushing while knockback frames remain, and meanwhile plays each spawn triple once its
	 * start frame is reached. Example: a 6-byte table holds triples at offsets 0 and 3; once both
	 * keys are stored, size 2 >= 6 / 3, so the list is cleared and state 5 begins. A table id of
	 * -1 (from attributes[18]) goes straight to state 5.
	 */
	public final void updateSpawn()
	{
		if (this.stats[2] > 0)
		{
			this.stats[2] -= 1;
			
			setDirection(this.angle);
		}
		
		this.phaseTimer += 1;
		
		if (this.stats[3] != -1)
		{
			// Triples of (animation, start frame, parameter) per spawned object.
			byte[] config = Resources.spawnTables[this.stats[3]];
			
			for (int i = 0; i < config.length; i += 3) if (this.phaseTimer >= config[i + 1] && !this.spawnedIndices.contains(String.valueOf(i)))
			{
				short[] spawnData = getSpawnBox();
				// The box is [x1, y1, x2, y2]. The point is offset from its first corner by
				// Util.randomUpTo of the box width and height.
				int x = spawnData[0] + Util.randomUpTo(spawnData[2] - spawnData[0]);
				int y = spawnData[1] + Util.randomUpTo(spawnData[3] - spawnData[1]);
				
				playAnimation(Resources.spawnAnimId, config[i], x, y, 0, 0, true, config[i + 2], 100);
				
				// Stored as Strings so contains() matches the offset by equals.
				this.spawnedIndices.addElement(String.valueOf(i));
			}
			
			if (this.spawnedIndices.size() >= config.length / 3)
			{
				this.spawnedIndices.removeAllElements();
				
				setState((short) 5);
			}
		}
		else
		{
			setState((short) 5);
		}
	}
	
	/**
	 * The return makes the flags wait until the knockback frames are used up. Flags 16 and 8 are
	 * set only when stats[4] (from attributes[19]) is 0 and the animation has finished; otherwise
	 * the enemy stays in state 5 with nothing done here.
	 */
	public final void updateRecover()
	{
		if (this.stats[2] > 0)
		{
			this.stats[2] -= 1;
			
			setDirection(this.angle);
			
			return;
		}
		
		if (this.stats[4] == 0 && isAnimFinished())
		{
			setFlag(16);
			setFlag(8);
		}
	}
	
	/**
	 * Knockback lasts one frame longer than stats[2]. Example: 2 runs 2→1, 1→0, 0→-1, so the enemy
	 * returns to idle on the third call.
	 */
	public final void updateAttack()
	{
		setDirection(this.angle);
		
		this.stats[2] -= 1;
		
		if (this.stats[2] < 0)
		{
			setState((short) 0);
		}
	}
	
	/**
	 * Turning continues during the cooldown, but the summon roll waits for it. The roll needs the
	 * facing already aligned and passes Util.rollChance with stats[16] out of 1000. It only leads
	 * to a summon when stats[12] is not -1 and a target is found.
	 */
	public final void updateIdle()
	{
		boolean canAttack = false;
		
		Actor t;
		if (hasTargetInRange() && (t = findTarget()) != null)
		{
			this.attributes[16] = getDirectionTo(t);
			
			canAttack = rotateTowardTarget();
		}
		
		if (this.cooldown > 0)
		{
			this.cooldown -= 1;
			
			return;
		}
		
		if (canAttack && Util.rollChance(this.stats[16], 1000))
		{
			this.target = findTarget();
			
			if (this.stats[12] != -1 && this.target != null)
			{
				setState((short) 2);
			}
		}
	}
	
	/**
	 * Copies attributes 17 to 28 into fixed stats slots. Health stats[0] and stats[1] both start
	 * from attributes[17]. stats[2], the knockback counter, starts at 0.
	 */
	public final void onEnter()
	{
		this.stats = new short[18];
		this.stats[0] = this.stats[1] = this.attributes[17];
		this.stats[3] = this.attributes[18];
		this.stats[4] = this.attributes[19];
		this.stats[6] = this.attributes[20];
		this.stats[8] = this.attributes[21];
		this.stats[9] = this.attributes[22];
		this.stats[12] = this.attributes[23];
		this.stats[13] = this.attributes[24];
		this.stats[14] = this.attributes[25];
		this.stats[15] = this.attributes[26];
		this.stats[16] = this.attributes[27];
		this.stats[17] = this.attributes[28];
		
		setState((short) 0);
		
		resetFrame();
	}
	
	public final boolean hasTargetInRange()
	{
		short[] atkBox = getBox();
		
		Actor t = findTarget();
		
		if (t == null) return false;
		
		// + binds tighter than >>, so these are the box centre ((x1 + x2) / 2, (y1 + y2) / 2).
		// Example: box 10, 20, 30, 60 gives 20, 40. The range comes from stats[8] and stats[9].
		return Util.isWithinRange(0, atkBox[0] + atkBox[2] >> 1, atkBox[1] + atkBox[3] >> 1, this.stats[8], this.stats[9], t.attributes[8], t.attributes[9]);
	}
	
	public final void paint(Graphics g, int camX, int camY)
	{
		// In idle and knockback the drawn frame follows the facing.
		if (this.attributes[3] == 0 || this.attributes[3] == 3) this.frameState[0] = this.attributes[15];
		
		Skeleton skeleton = null;
		try
		{
			if (this.attributes[6] < 0) return;
			
			if ((skeleton = Stage.skeletons[this.attributes[6]]) == null)
			{
				System.out.println(">>paint(): Cant paint! maybe you don't set \"Pack Anim?\" to \"No\"!! Or you dont select this animation into this scene! Or has error in load animation\n\tactorID=" + this.attributes[1] + "\n\tclassID=" + this.attributes[0]);
				return;
			}
			
			if (this.attributes[7] < 0) return;
			
			if (hasDefaultPose())
			{
				skeleton.draw(g, this.attributes[7], this.frameState[0], camX, camY, false, null);
			}
			else
			{
				if (this.palette == null && this.attributes[6] != -1)
				{
					// The pose word 256 has high byte 1 and low byte 0. Skeleton.draw turns that
					// into the first alternate sprite for that part, filled from the base sprite's
					// frame 0. It applies to part 0 for class 23 and part 1 otherwise.
					this.palette = Stage.skeletons[this.attributes[6]].copyOffsets();
					if (this.attributes[0] == 23) this.palette[0] = 256;
					else this.palette[1] = 256;
				}
				
				if (this.palette == null) return;
				
				skeleton.draw(g, this.attributes[7], this.frameState[0], camX, camY, false, this.palette);
			}
		}
		catch (Exception ex)
		{
			// After a drawing exception the shadow, health bar and overlay are still drawn; the
			// early returns above skip them.
			ex.printStackTrace();
		}
		
		drawShadow(g, camX, camY, 100);
		if (isHittable()) drawHealthBar(g, camX, camY);
		
		drawOverlay(g, camX, camY);
		
		drawEffects(g);
	}
	
	/**
	 * Rows are states 0 to 6 and columns the 8 facings. Idle and knockback use animation 0 for
	 * every facing, summon uses 2 to 9 by facing, and spawn and recover use 10.
	 */
	private static final byte[][] frameTable = { {0, 0, 0, 0, 0, 0, 0, 0}, new byte[0], {2, 3, 4, 5, 6, 7, 8, 9}, {0, 0, 0, 0, 0, 0, 0, 0}, {10, 10, 10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10, 10, 10}, new byte[0] };
	
	public final void updateAnimFrame() { setAnimation(frameTable[this.attributes[3]][this.attributes[15]]); }
	
	public final void setTimer(short frames) { this.stats[2] = frames; }
	
	public final void setState(short newState)
	{
		super.setState(newState);
		// handleTouch relies on this removal when health runs out.
		if (newState == 4) Stage.removeActor(this);
	}
}
