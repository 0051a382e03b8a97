/*
 * Collects the hardware addresses of the local network interfaces as uppercase hex pairs joined by
 * dashes.
 */
package org.lorvomex.nt.clienttunnel.utils;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class Utils {

    /**
     * 本机各网卡的MAC地址，没有MAC的网卡跳过
     */
    public static Set<String> getMacs() {
        // Order follows the interface enumeration, and interfaces sharing a MAC give a single
        // entry.
        Set<String> macs = new LinkedHashSet<>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < mac.length; i++) {
                    // %02X prints a byte as its unsigned value, so bytes 0x00, 0x1A and -1 give
                    // "00-1A-FF".
                    sb.append(i > 0 ? "-" : "").append(String.format("%02X", mac[i]));
                }
                macs.add(sb.toString());
            }
        } catch (SocketException e) {
            // On a SocketException the addresses gathered so far, possibly none, are still
            // returned.
            e.printStackTrace();
        }
        return macs;
    }
}
