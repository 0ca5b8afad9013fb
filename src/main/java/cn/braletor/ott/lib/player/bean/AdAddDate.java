/*
 * Carries the three ids of the program a front ad is requested for, as plain strings with getters
 * and setters; nothing is checked, so an unset field stays null.
 */
package cn.braletor.ott.lib.player.bean;

/**
 * The program the front ad is requested for (cid, sid and video type, as the ad SDK takes them).
 */
public class AdAddDate {
    private String cid;
    private String sid;
    private String videoType;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }
}
