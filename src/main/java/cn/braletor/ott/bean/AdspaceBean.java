package cn.braletor.ott.bean;

/**
 * An ad space of the program; the player only hands the list on to the ad SDK.
 */
public class AdspaceBean {
}
