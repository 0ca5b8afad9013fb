// Stand-in for the YouKu player SDK's PlayItemBuilder: what to play (a video id or a direct URL) and where to start.
package com.youku.player.entity;

import com.youku.player.manager.VideoSourceType;

public class PlayItemBuilder {
    private final String source;
    private final boolean videoId;
    private int startPosition;
    private int adStartPosition;

    /**
     * A YouKu video id.
     */
    public PlayItemBuilder(String vid) {
        source = vid;
        videoId = true;
    }

    /**
     * A direct URL; the flag and the source type do not change how the stand-in plays it.
     */
    public PlayItemBuilder(String url, boolean b, VideoSourceType type) {
        source = url;
        videoId = false;
    }

    /**
     * In ms.
     */
    public void setStartPosition(int position) {
        startPosition = position;
    }

    /**
     * Kept; the stand-in plays no ads.
     */
    public void setAdStartPosition(int position) {
        adStartPosition = position;
    }

    // Read by YoukuVideoPlayer, which is in another package.

    public String getSource() {
        return source;
    }

    public boolean isVideoId() {
        return videoId;
    }

    public int getStartPosition() {
        return startPosition;
    }
}
