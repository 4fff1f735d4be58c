/*
 * Puts a saved Wi-Fi network onto a static IP configuration by reflecting into hidden platform
 * types (IpConfiguration$IpAssignment, StaticIpConfiguration, LinkAddress). The network is saved
 * twice: first with the STATIC assignment, then with the filled address block, and after that the
 * radio is cycled. Reflection errors, and updateNetwork returning -1, reach the caller as
 * exceptions.
 */
package fr.norvodor.sdk.net;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import fr.norvodor.sdk.utils.helpers.ReflectionHelper;

import java.net.InetAddress;
import java.util.ArrayList;

public class IpWifiConfig {

    private static final String TAG = IpWifiConfig.class.getSimpleName();

    /**
     * Bind action for the Wi-Fi config service; WifiConfigConnectorManager.getAction returns it.
     */
    static final String SERVICE_ACTION_BIND = "fr.norvodor.sdk.net.wifi.BIND";

    public void setStaticIpConfiguration(WifiManager manager, WifiConfiguration config,
                                         InetAddress ipAddress, int prefixLength,
                                         InetAddress gateway, InetAddress[] dns) throws Exception {
        Object ipAssignment = ReflectionHelper.getEnumValue("android.net.IpConfiguration" +
                "$IpAssignment", "STATIC");
        ReflectionHelper.callMethod(config, "setIpAssignment",
                new String[]{"android.net.IpConfiguration$IpAssignment"},
                new Object[]{ipAssignment});

        // On -1 the method throws before any addresses are built, so the network keeps only the
        // changed assignment mode.
        if (manager.updateNetwork(config) == -1) {
            throw new Exception("update network failed");
        }

        Object staticIpConfig = ReflectionHelper.newInstance("android.net.StaticIpConfiguration");
        Object linkAddress;
        linkAddress = ReflectionHelper.newInstance("android.net.LinkAddress",
                new Class<?>[]{InetAddress.class, int.class},
                new Object[]{ipAddress, prefixLength});

        ReflectionHelper.setField(staticIpConfig, "ipAddress", linkAddress);
        ReflectionHelper.setField(staticIpConfig, "gateway", gateway);
        // Cleared first, so the list ends up holding exactly the given servers in array order; an
        // empty array leaves no DNS servers.
        ReflectionHelper.getField(staticIpConfig, "dnsServers",
                ArrayList.class).clear();
        for (int i = 0; i < dns.length; i++) {
            ReflectionHelper.getField(staticIpConfig, "dnsServers",
                    ArrayList.class).add(dns[i]);
        }
        ReflectionHelper.callMethod(config, "setStaticIpConfiguration",
                new String[]{"android.net.StaticIpConfiguration"},
                new Object[]{staticIpConfig});

        // Disconnect, enable with attemptConnect set to true, then reconnect makes the radio
        // rejoin using the new settings.
        if (manager.updateNetwork(config) == -1) {
            throw new Exception("update network failed");
        }
        manager.disconnect();
        manager.enableNetwork(config.networkId, true);
        manager.reconnect();
    }
}
