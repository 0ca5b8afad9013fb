/*
 * Mutable holder of one message string, null until setMsg is called.
 */
package cn.braletor.ott.eventBean;

/**
 * A test event carrying one message.
 */
public class TestBean {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
