/*
 * Wraps an image as a row of square frames, each as wide as the image is tall, and draws one frame
 * at a time with Graphics.drawRegion. Skeleton's transform index is mapped through TRANSFORMS.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// An image cut into square frames side by side.
public final class Sprite
{
	// Skeleton's transforms 0-7 as MIDP's.
	private static final int[]	TRANSFORMS	= { javax.microedition.lcdui.game.Sprite.TRANS_NONE, javax.microedition.lcdui.game.Sprite.TRANS_ROT90, javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180, javax.microedition.lcdui.game.Sprite.TRANS_ROT270, javax.microedition.lcdui.game.Sprite.TRANS_MIRROR, javax.microedition.lcdui.game.Sprite.TRANS_ROT180, javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT270, javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT90 };
	
	private Image				image;
	// {x, y, width, height} of each frame in the image.
	private short[]				frames;
	
	public Sprite(Image image)
	{
		this.image = image;
		
		short size = (short) image.getHeight();
		// Frame count is width / height, truncated: a 100x32 image gives 3 frames (12 shorts), and
		// its last 4 columns are never drawn.
		this.frames = new short[image.getWidth() / size * 4];
		for (int f = 0; f < this.frames.length; f += 4)
		{
			// Frame y stays 0 from the array's default.
			this.frames[f] = (short) (f / 4 * size);
			this.frames[f + 2] = this.frames[f + 3] = size;
		}
	}
	
	public final int getWidth(int frame) { return this.frames[frame * 4 + 2]; }
	
	public final int getHeight(int frame) { return this.frames[frame * 4 + 3]; }
	
	// Takes frame f's rectangle from src.
	public final void copyFrame(Sprite src, int f) { System.arraycopy(src.frames, f * 4, this.frames, f * 4, 4); }
	
	public final void draw(Graphics g, int frame, int x, int y, int anchor, int transform)
	{
		// Frame must be below the frame count, or indexing frames throws.
		int f = frame * 4;
		
		g.drawRegion(this.image, this.frames[f], this.frames[f + 1], this.frames[f + 2], this.frames[f + 3], TRANSFORMS[transform], x, y, anchor);
	}
}
