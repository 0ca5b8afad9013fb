/*
 * Maps the token reply: code holds the status string and data holds a TokenBean; both stay null
 * until set.
 */
package cn.braletor.ott.lib.player.bean;

/**
 * The terminal server's getYouKuToken answer: code "200" on success, the token in data.
 */
public class YoukuTokenBean {
    private String code;
    private TokenBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public TokenBean getData() {
        return data;
    }

    public void setData(TokenBean data) {
        this.data = data;
    }
}
