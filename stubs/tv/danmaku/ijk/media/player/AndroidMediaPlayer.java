// Stand-in for ijkplayer's AndroidMediaPlayer (the system player): plays through AbstractMediaPlayer on android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

public class AndroidMediaPlayer extends AbstractMediaPlayer {
}
