/*
 * Plays background music through MIDP media Players and keeps one static player between calls.
 * startPlayback reuses that player while currentTrack is 0 and otherwise closes it and builds a
 * new one from a resource. A listener resets the track state when the player stops, so the next
 * start rebuilds it. stopPlayback stops a running player and records the track and loop count that
 * were active.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * 音频播放器
 */

public final class SoundPlayer
{

    public static int loopCount;
    public static int currentTrack;
    /**
     * Stays -1 until stopPlayback records a stopped valid track, and is set back to -1 when the
     * stopped track was not valid.
     */
    public static int lastLoops = -1;
    public static int lastTrack;
    private static Player player;
    // 音乐音频文件名容器
    private static final String[] musicFiles = {
        "GA.mid"
    };

    public SoundPlayer() {
        currentTrack = -1;
    }

    /**
     * 检查音轨编号是否有效[供外部调用]
     * @param track 音轨
     * @return 是否有效
     */
    public static final boolean isTrackValid(int track) {
        return isValidTrackId(track);
    }

    // 音乐音频格式
    private static String mimeTypeFor(String fileName) {

        // Scans from the last entry backwards and returns the type of the first suffix that
        // matches, e.g. GA.mid gives audio/midi; no match yields null.
        String[][] extTypes = {
            {
            "mid", "audio/midi"}

            , {
            "amr", "audio/amr"}

            , {
            "wav", "audio/x-wav"}

            , {
            "aac", "audio/3gp"}

        };

        for (int i = extTypes.length;
             --i >= 0; ) {
            if (fileName.endsWith(extTypes[i][0])) {
                return extTypes[i][1];
            }
        }

        return null;
    }

    // 音轨编号是否在有效范围内
    private static boolean isValidTrackId(int num) {
        return num == 0 ||
            num == 1 ||
            num == 2 ||
            num == 3;
    }

    /**
     * 音轨创建
     * @param track int
     * @throws Exception
     * @return Player
     */
    private static Player createPlayer(int track) throws
        Exception {
        InputStream is = SoundPlayer.class.getResourceAsStream("/bin/" + musicFiles[track]);
        Player p = Manager.createPlayer(is, mimeTypeFor(musicFiles[track]));
        // Realizing and prefetching here leaves the player ready, so start only has to begin
        // playback.
        p.realize();
        p.prefetch();
        return p;
    }

    /**
     * 播放音轨(始终播放0号音轨)
     * @param trackNum int
     * @param loops int
     */
    public static final void startPlayback(int trackNum,
                                           int loops) {
        if (!Stage.soundEnabled) {
            return;
        }

        if (trackNum < 0) {
            return;
        }
        // 首次载入音乐 || 当前音轨无效
        if (player == null ||
            (isValidTrackId(0) ||
            !isValidTrackId(currentTrack))) {
            try {
                // 音轨编号对应和循环保存
                if (0 != currentTrack ||
                    player == null) {
                    if (player != null &&
                        player.getState() ==
                        Player.STARTED) {
                        player.stop();
                    }
                    if (player != null) {
                        player.close();
                    }
                    player = createPlayer(0);

                    currentTrack = 0;
                    loopCount = loops;

                    player.addPlayerListener(new PlayerListener() {
                        public final void playerUpdate(Player p,
                            String event,
                            Object eventData) {
                            // On STOPPED, the track and loop count go to -1, which makes the next
                            // startPlayback close and rebuild the player.
                            if (event.equals(PlayerListener.STOPPED) &&
                                isTrackValid(currentTrack)) {
                                currentTrack = -1;
                                loopCount = -1;
                            }
                        }
                    });
                    player.setLoopCount(loops);
                }

                player.start();
            }

            catch (final Exception e) {
                // Failures are printed, and the call returns without playback.
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止音轨
     */
    public static final void stopPlayback()

    {
        try {
            if (player != null &&
                player.getState() ==
                Player.STARTED) {
                // Track and loops are copied before stop because the STOPPED listener may reset
                // both fields to -1.
                int i = currentTrack;
                int loop = loopCount;
                player.stop();

                if (isValidTrackId(i)) {
                    lastTrack = i;
                    lastLoops = loop;
                }
                else {
                    lastTrack = -1;
                    lastLoops = -1;
                }
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
