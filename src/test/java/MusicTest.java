import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;

public class MusicTest
{
	private static int playerState()
	{
		try
		{
			Field player = SoundPlayer.class.getDeclaredField("player");
			player.setAccessible(true);
			return player.get(null) == null ? Player.CLOSED : ((Player) player.get(null)).getState();
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}
	
	@Test
	public void theMusicPlaysWhileTheGameIsShownAndNotWithSoundOff() throws Exception
	{
		Stage stage = Game.start();
		Display display = Display.getDisplay(CMIDlet.instance);
		Game.waitFor(() -> playerState() == Player.STARTED);
		assertEquals(0, SoundPlayer.currentTrack);
		assertEquals(-1, SoundPlayer.loopCount);
		
		display.setCurrent(new Form(""));
		Game.waitFor(() -> playerState() == Player.PREFETCHED);
		assertEquals(0, SoundPlayer.lastTrack);
		assertEquals(-1, SoundPlayer.lastLoops);
		display.setCurrent(stage);
		Game.waitFor(() -> playerState() == Player.STARTED);
		
		display.setCurrent(new Form(""));
		Game.waitFor(() -> playerState() == Player.PREFETCHED);
		Stage.soundEnabled = false;
		display.setCurrent(stage);
		Game.waitFor(stage::isShown);
		Thread.sleep(200);
		assertEquals(Player.PREFETCHED, playerState());
	}
}
