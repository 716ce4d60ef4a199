/*
 * Converts IPv4 addresses to and from ints with the first octet in the low byte, and gives a saved
 * Wi-Fi network a static address. setStaticIp finds the network by quoted SSID and rewrites its
 * address list through reflection. It then adds, enables and updates the network through the
 * WifiManager passed to the constructor.
 */
package com.velravik.ipc.file;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public final class WifiHelper {

    private WifiManager wifiManager;

    public WifiHelper(WifiManager aWifiManager) {
        wifiManager = aWifiManager;
    }

    public static int ipToInt(InetAddress addr) {

        byte[] address = addr.getAddress();

        if (address.length != 4) {
            throw new IllegalArgumentException("Not an IPv4 address");
        }

        int val = 0;
        val |= (address[3] & 0xFF) << 24;
        val |= (address[2] & 0xFF) << 16;
        val |= (address[1] & 0xFF) << 8;
        val |= (address[0] & 0xFF);

        return val;
    }

    public static String intToIp(int addr) {

        return (addr & 0xFF) + "." +
                ((addr >> 8) & 0xFF) + "." +
                ((addr >> 16) & 0xFF) + "." +
                (addr >> 24 & 0xFF);
    }

    /**
     * Counts set bits by clearing the lowest one on each pass; for example, 0xFFFFFF00 takes 24
     * passes and returns 24.
     */
    private static int bitCount(int n) {

        int count = 0;
        int val = n;

        while (val != 0) {
            val &= (val - 1);
            count++;
        }

        return count;
    }

    /**
     * Returns false when no saved network matches, otherwise the result of enableNetwork.
     * Reflection failures are printed and skipped, so the network is still added and enabled.
     */
    public final boolean setStaticIp(String ssid, String ipAddress, int prefix) {

        boolean ok = false;
        WifiConfiguration config = null;

        List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
        // The list is null while Wi-Fi is off; no network matches then.
        for (WifiConfiguration item : networks != null ? networks : new ArrayList<WifiConfiguration>()) {
            if (item.SSID.equals("\"" + ssid + "\"")) {
                config = item;
                break;
            }
        }

        if (config != null) {
            if (!TextUtils.isEmpty(ipAddress)) {
                try {
                    InetAddress address = InetAddress.getByName(ipAddress);
                    // prefix is read as a mask whose set bits give the prefix length, not as the
                    // length itself; for example, 0x00FFFFFF gives 24.
                    int bits = bitCount(prefix);
                    // linkProperties is hidden API, reached through reflection
                    Object linkProperties = config.getClass().getField("linkProperties").get(config);

                    if (linkProperties != null) {

                        Class clazz = Class.forName("android.net.LinkAddress");
                        Object linkAddress = clazz.getConstructor(InetAddress.class, int.class).newInstance(address, bits);

                        Field field = linkProperties.getClass().getDeclaredField("mLinkAddresses");
                        field.setAccessible(true);

                        ArrayList currentAddresses = (ArrayList) field.get(linkProperties);
                        // Clearing first leaves the new address as the only one.
                        currentAddresses.clear();
                        currentAddresses.add(linkAddress);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }

            int configId = wifiManager.addNetwork(config);
            ok = wifiManager.enableNetwork(configId, true);

            wifiManager.updateNetwork(config);
        }
        return ok;
    }
}
