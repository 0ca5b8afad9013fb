/*
 * Finds this device's IPv4 address from the network interfaces and packs it into an int with the
 * first octet in the lowest byte. It falls back to loopback when no address is found or the lookup
 * throws.
 */
package cn.braletor.ott.jni;

import java.net.InetAddress;
import java.net.Inet4Address;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Device information.
 */
public class JNIInterface {
    private static final JNIInterface instance = new JNIInterface();

    public static JNIInterface getInstance() {
        return instance;
    }

    /**
     * This device's IPv4 address with the lowest byte first (IPv4Utils.intToIp reads it back):
     * the first non-loopback address of an interface that is up, else 127.0.0.1.
     */
    public int getOutIP(int handle) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (addr instanceof Inet4Address) {
                        byte[] b = addr.getAddress();
                        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return 0x0100007f;
    }
}
