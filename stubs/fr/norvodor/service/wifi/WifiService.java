// Stand-in for the device's wifi service; see the class comment.
package fr.norvodor.service.wifi;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.InetAddresses;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import fr.norvodor.sdk.net.IpWifiConfig;
import fr.norvodor.sdk.net.wifi.IWifi;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's wifi service (action fr.norvodor.sdk.net.wifi.BIND). Like the device's
 * service it hands the static IP setup on to {@link IpWifiConfig} for the network the WifiManager
 * is connected to. Addresses must be numeric; a malformed one or a refused update is reported as
 * IllegalArgumentException or IllegalStateException, which the binder carries back to the caller.
 */
public class WifiService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        final WifiManager manager =
                (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return new IWifi.Stub() {
            @Override
            public void setStaticIpConfiguration(String ip, int prefixLength, String gateway,
                                                 String dns1, String dns2) {
                List<InetAddress> dns = new ArrayList<>();
                for (String server : new String[]{dns1, dns2}) {
                    if (server != null && !server.isEmpty()) {
                        dns.add(InetAddresses.parseNumericAddress(server));
                    }
                }
                InetAddress ipAddress = InetAddresses.parseNumericAddress(ip);
                InetAddress gatewayAddress = InetAddresses.parseNumericAddress(gateway);

                int networkId = manager.getConnectionInfo().getNetworkId();
                WifiConfiguration current = null;
                for (WifiConfiguration config : manager.getConfiguredNetworks()) {
                    if (config.networkId == networkId) {
                        current = config;
                    }
                }
                if (current == null) {
                    throw new IllegalStateException("No current wifi network");
                }
                try {
                    new IpWifiConfig().setStaticIpConfiguration(manager, current, ipAddress,
                            prefixLength, gatewayAddress, dns.toArray(new InetAddress[0]));
                } catch (Exception e) {
                    throw new IllegalStateException(e.getMessage(), e);
                }
            }
        };
    }
}
