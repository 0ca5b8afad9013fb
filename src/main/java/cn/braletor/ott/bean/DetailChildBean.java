/*
 * Carries one episode's values as plain getter and setter pairs with no checks or conversion. The
 * strings stay null and the numbers 0 until a setter runs, and each setter simply replaces the
 * stored value. sid is the only long field, priceType and isLimitTime are plain ints, and the rest
 * are strings. So a year or period is kept exactly as given, not parsed into a number or a date.
 */
package cn.braletor.ott.bean;

/**
 * One episode of a program, as the episode lists show it.
 */
public class DetailChildBean {
    private long sid;
    private String displayName;
    private String year;
    private String contentId;
    private String period;
    private String sname;
    private int priceType;
    private int isLimitTime;

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public int getIsLimitTime() {
        return isLimitTime;
    }

    public void setIsLimitTime(int isLimitTime) {
        this.isLimitTime = isLimitTime;
    }
}
