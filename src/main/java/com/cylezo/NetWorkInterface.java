/*
 * Scans the host's network interfaces for the first one whose display name, once lowercased and
 * stripped of spaces, equals a fixed adapter name, and returns that interface's index as a decimal
 * string.
 */
package com.cylezo;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import org.apache.commons.lang3.StringUtils;

public class NetWorkInterface
{
    // 返回名为 "tap-windowsadapterv9" 的网卡序号，找不到时返回空串
    public String getNetInterface()
    {
        String netInterface = "";
        Enumeration<NetworkInterface> enuNetworkInterface;
        try
        {
            enuNetworkInterface = NetworkInterface.getNetworkInterfaces();
            ArrayList<NetworkInterface> arryNetworkInterface = Collections.list(enuNetworkInterface);
            for(NetworkInterface networkInterface :arryNetworkInterface)
            {
                // The normalization lets a display name such as "TAP-Windows Adapter V9" match as
                // well; interfaces with an empty name are skipped.
                if(networkInterface != null && !StringUtils.isEmpty(networkInterface.getDisplayName())
                        && "tap-windowsadapterv9".equals(networkInterface.getDisplayName().toLowerCase().replace(" ", "")))
                {
                    netInterface = String.valueOf(networkInterface.getIndex());
                    break;
                }
            }

        }
        catch (SocketException e)
        {
            // A SocketException is printed and leads to the same empty string as finding no match.
            e.printStackTrace();
        }

        return netInterface;
    }

}
