import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

// Test helper: starts CMIDlet in MicroEmulator without a window, as the phone would, and steps or waits on it.
final class Game
{
	static Stage start() throws Exception
	{
		Headless.main(new String[] { "--usesystemclassloader", "CMIDlet" });
		// Waits until the loop thread has run at least one frame.
		waitFor(() -> CMIDlet.canvas != null && Stage.elapsed > 0);
		return CMIDlet.canvas;
	}
	
	// Starts the game, then ends its loop thread (it runs while CMIDlet.instance is set) so the test steps Stage.loop itself.
	static Stage startPaused() throws Exception
	{
		Stage stage = start();
		CMIDlet.instance = null;
		// Waits out any frame in progress so the thread never steps alongside the test.
		Thread.sleep(4 * Stage.tempo);
		return stage;
	}
	
	static void loop(int frames)
	{
		for (int i = 0; i < frames; i++) CMIDlet.canvas.loop();
	}
	
	static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Gives up after 200 waits of 50 ms, about 10 seconds.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
		if (!condition.getAsBoolean()) throw new AssertionError("timed out");
	}
	
	static Enemy enemy(int id)
	{
		return (Enemy) Stage.actors[Stage.toIndex(id)];
	}
	
	// The canvas as Stage.paint draws it, as 0xRRGGBB pixels.
	static int[] paint()
	{
		Stage stage = CMIDlet.canvas;
		Image image = Image.createImage(stage.getWidth(), stage.getHeight());
		stage.paint(image.getGraphics());
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		// Drops the alpha byte so the pixels compare as 0xRRGGBB.
		for (int i = 0; i < rgb.length; i++) rgb[i] &= 0xFFFFFF;
		return rgb;
	}
}
