/*
 * Starts the game and follows the private SoundPlayer player as the canvas is hidden and shown
 * again. The music must be started while shown, stopped but kept with its track and loops while
 * hidden, restarted on a new player that closes the old one, and left stopped once sound is off.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;

public class MusicTest
{
	private static Player player()
	{
		try
		{
			// Read by reflection because the field is private.
			Field player = SoundPlayer.class.getDeclaredField("player");
			player.setAccessible(true);
			return (Player) player.get(null);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}
	
	private static int playerState()
	{
		Player player = player();
		// No player yet counts as CLOSED.
		return player == null ? Player.CLOSED : player.getState();
	}
	
	@Test
	public void theMusicPlaysWhileTheGameIsShownAndNotWithSoundOff() throws Exception
	{
		Stage stage = Game.start();
		Display display = Display.getDisplay(CMIDlet.instance);
		Game.waitFor(() -> playerState() == Player.STARTED);
		assertEquals(0, SoundPlayer.currentTrack);
		assertEquals(-1, SoundPlayer.loopCount);
		
		// Showing another screen makes the canvas hidden, so hideNotify stops the music.
		display.setCurrent(new Form(""));
		Game.waitFor(() -> playerState() == Player.PREFETCHED);
		assertEquals(0, SoundPlayer.lastTrack);
		assertEquals(-1, SoundPlayer.lastLoops);
		Player stopped = player();
		SoundPlayer.currentTrack = -1; // as its listener does on the STOPPED event a phone sends; MicroEmulator's player sends none
		display.setCurrent(stage);
		Game.waitFor(() -> playerState() == Player.STARTED);
		assertEquals(Player.CLOSED, stopped.getState()); // the stopped player is closed when the music starts again with a new one
		
		display.setCurrent(new Form(""));
		Game.waitFor(() -> playerState() == Player.PREFETCHED);
		Stage.soundEnabled = false;
		display.setCurrent(stage);
		Game.waitFor(stage::isShown);
		// Gives showNotify time to act before checking that nothing was started.
		Thread.sleep(200);
		assertEquals(Player.PREFETCHED, playerState());
	}
}
