/*
 * Immutable pair of an int type code and a message string, fixed at construction; neither value is
 * checked, so msg may be null.
 */
package cn.braletor.ott.eventBean;

/**
 * An event the player posts to the detail page on the EventBus: a type code and its message.
 */
public class DetailEventBean {
    private int type;
    private String msg;

    public DetailEventBean(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }
}
