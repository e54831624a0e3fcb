import javax.microedition.lcdui.Graphics;

// The scene's own actor: the player's cursor at attributes[8], [9], moved attributes[10] pixels a frame.
public final class Scene extends Actor
{
	/**
	 * Keys 1 and 2 move y up and down, and 3 and 4 move x. Opposite keys held together cancel out.
	 */
	public final boolean execute()
	{
		if (KeyInput.isHeld(1)) this.attributes[9] -= this.attributes[10];
		if (KeyInput.isHeld(2)) this.attributes[9] += this.attributes[10];
		if (KeyInput.isHeld(3)) this.attributes[8] -= this.attributes[10];
		if (KeyInput.isHeld(4)) this.attributes[8] += this.attributes[10];
		
		// Fire touches what is under the cursor with strength attributes[11].
		if (KeyInput.isNewlyPressed(5)) Stage.touch(this.attributes[8], this.attributes[9], 1, this.attributes[11]);
		
		return true;
	}
	
	/**
	 * A 7-pixel cross at x, y. Stage paints it last, so it lies over the actors.
	 */
	public final void paint(Graphics g, int x, int y)
	{
		g.setColor(0xFFFFFF);
		g.drawLine(x - 3, y, x + 3, y);
		g.drawLine(x, y - 3, x, y + 3);
	}
}
