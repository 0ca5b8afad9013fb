// Stand-in for the interactive-ad layer's client IP holder.
package cn.braletor.ott.lib.vca.utils;

public class GetClientIP {
    private static String netIp;

    public static void setNetIp(String ip) {
        netIp = ip;
    }
}
