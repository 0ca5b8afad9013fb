/*
 * Plain data holder for two strings, access_token and ytid, each with a getter and a setter and no
 * other logic.
 */
package cn.braletor.ott.lib.player.bean;

public class TokenBean {
    private String access_token;
    private String ytid;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getYtid() {
        return ytid;
    }

    public void setYtid(String ytid) {
        this.ytid = ytid;
    }
}
