/*
 * Formats an IPv4 address packed into an int, lowest byte first; the last byte uses >>> so a set
 * high bit never gives a negative number.
 */
package cn.braletor.ott.lib.utils;

public class IPv4Utils {
    /**
     * An IPv4 address int with the lowest byte first (as WifiInfo.getIpAddress gives it), e.g.
     * 0x0100007f -> "127.0.0.1".
     */
    public static String intToIp(int ip) {
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24);
    }
}
