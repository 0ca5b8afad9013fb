// Stand-in for ijkplayer's IjkMediaPlayer (FFmpeg player): plays through AbstractMediaPlayer on android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

/**
 * Decodes in software unless the player option "mediacodec" is set to 1.
 */
public class IjkMediaPlayer extends AbstractMediaPlayer {
    public static final int OPT_CATEGORY_PLAYER = 4;

    /**
     * The decoder choice: 0 software, 1 MediaCodec.
     */
    private long mediaCodec = 0;

    /**
     * Only the player option "mediacodec" is kept.
     */
    public void setOption(int category, String name, long value) {
        // Every other option is dropped here, while ijkplayer hands each option to its native
        // player.
        if (category == OPT_CATEGORY_PLAYER && "mediacodec".equals(name)) {
            mediaCodec = value;
        }
    }
}
