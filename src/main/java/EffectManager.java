import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Shots in flight, drawn with skeleton Resources.spawnAnimId.
public final class EffectManager
{
	// Frames a shot takes to reach its target.
	private static final int	FLIGHT_FRAMES	= 10;
	
	// Each {frame, tick, x, y, type, target x, target y, entry, power, frames flown}.
	private static Vector		shots			= new Vector();
	
	// Starts a shot from x, y to tx, ty that touches what is there with type and power when it lands.
	public static final void spawnEffect(int x, int y, int type, int tx, int ty, int entry, int power)
	{
		shots.addElement(new short[] { 0, 0, (short) x, (short) y, (short) type, (short) tx, (short) ty, (short) entry, (short) power, 0 });
	}
	
	public static final void update()
	{
		for (int i = shots.size() - 1; i >= 0; i--)
		{
			short[] s = (short[]) shots.elementAt(i);
			
			Stage.skeletons[Resources.spawnAnimId].advanceFrame(s[7], s);
			
			if (++s[9] >= FLIGHT_FRAMES)
			{
				shots.removeElementAt(i);
				Stage.touch(s[5], s[6], s[4], s[8]);
			}
		}
	}
	
	public static final void paint(Graphics g)
	{
		for (int i = 0; i < shots.size(); i++)
		{
			short[] s = (short[]) shots.elementAt(i);
			
			Stage.skeletons[Resources.spawnAnimId].draw(g, s[7], s[0], s[2] + (s[5] - s[2]) * s[9] / FLIGHT_FRAMES, s[3] + (s[6] - s[3]) * s[9] / FLIGHT_FRAMES, false);
		}
	}
}
