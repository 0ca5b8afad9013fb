package cn.braletor.ott.lib;

/**
 * Server addresses.
 */
public class BaseUrl {
    /**
     * The terminal server (YouKu token and other terminal requests); set with -Duterm.url.
     */
    public static String utermUrl = System.getProperty("uterm.url", "http://localhost:8090");
}
