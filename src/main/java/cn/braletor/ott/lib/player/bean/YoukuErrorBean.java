/*
 * Holds the two text lines of an error message as plain strings; either one stays null until it is
 * set.
 */
package cn.braletor.ott.lib.player.bean;

/**
 * The two lines of text shown for a YouKu player error.
 */
public class YoukuErrorBean {
    private String desc1;
    private String desc2;

    public String getDesc1() {
        return desc1;
    }

    public void setDesc1(String desc1) {
        this.desc1 = desc1;
    }

    public String getDesc2() {
        return desc2;
    }

    public void setDesc2(String desc2) {
        this.desc2 = desc2;
    }
}
