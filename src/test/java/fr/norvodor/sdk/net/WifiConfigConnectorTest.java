/*
 * Checks that a WifiConfigConnector, obtained through the bound wifi service, rewrites the static
 * IP settings of the network the WifiManager reports as connected. setUp registers one network,
 * points the shadow connection info at its id and serves the bind action with WifiService, so
 * connect() can await a connector. The test reads the stored configuration back through current()
 * and checks the shadow's record of the last enabled network.
 */
package fr.norvodor.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.IpConfiguration;
import android.net.StaticIpConfiguration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import fr.norvodor.sdk.utils.service.ServiceStandIns;
import fr.norvodor.service.wifi.WifiService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.Collections;

/**
 * Static IP of the current Wi-Fi network through WifiConfigConnector, the device's wifi
 * service and IpWifiConfig on WifiManager.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiConfigConnectorTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private WifiManager wifiManager;
    private int networkId;

    @Before
    public void setUp() {
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration lab = new WifiConfiguration();
        lab.SSID = "\"lab\"";
        // addNetwork returns the id that both the connection info and current() use, so the
        // connector's current network is this one.
        networkId = wifiManager.addNetwork(lab);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setNetworkId(networkId);
        shadowOf(wifiManager).setConnectionInfo(info);
        // Registers WifiService as the answer to the bind action inside this app's package, which
        // is the bind connect() goes through.
        ServiceStandIns.serve(app, IpWifiConfig.SERVICE_ACTION_BIND, app.getPackageName(),
                WifiService.class);
    }

    /**
     * Takes the first value the connector observable emitted once await returns; if none was
     * emitted, get(0) throws.
     */
    private WifiConfigConnector connect() throws InterruptedException {
        return ServiceStandIns.await(WifiConfigConnectorManager.get().getConnector(app).test())
                .values().get(0);
    }

    private WifiConfiguration current() {
        for (WifiConfiguration config : wifiManager.getConfiguredNetworks()) {
            if (config.networkId == networkId) {
                return config;
            }
        }
        // Reaching here means the connector removed or renumbered the network instead of updating
        // it in place.
        throw new AssertionError("network gone");
    }

    private static InetAddress ip(int a, int b, int c, int d) throws Exception {
        return InetAddress.getByAddress(new byte[]{(byte) a, (byte) b, (byte) c, (byte) d});
    }

    @Test
    public void setsTheStaticIpOfTheCurrentNetwork() throws Exception {
        WifiConfigConnector connector = connect();

        assertTrue(connector.setCurrentWifiStaticIp(ip(192, 168, 1, 20), 24, ip(192, 168, 1, 1),
                "192.168.1.2", "192.168.1.3"));

        WifiConfiguration config = current();
        assertEquals(IpConfiguration.IpAssignment.STATIC, config.getIpAssignment());
        StaticIpConfiguration staticIp = config.getStaticIpConfiguration();
        // The address and prefix length are stored together and render as address/prefix.
        assertEquals("192.168.1.20/24", staticIp.getIpAddress().toString());
        assertEquals(ip(192, 168, 1, 1), staticIp.getGateway());
        assertEquals(java.util.Arrays.asList(ip(192, 168, 1, 2), ip(192, 168, 1, 3)),
                staticIp.getDnsServers());
        // The connector must re-enable the edited network, and the boolean recorded with that call
        // must be true.
        assertEquals(networkId, (int) shadowOf(wifiManager).getLastEnabledNetwork().first);
        assertTrue(shadowOf(wifiManager).getLastEnabledNetwork().second);

        // A later setup replaces the DNS servers instead of adding to them.
        assertTrue(connector.setCurrentWifiStaticIp(ip(10, 0, 0, 5), 8, ip(10, 0, 0, 1),
                "10.0.0.2", ""));
        assertEquals(Collections.singletonList(ip(10, 0, 0, 2)),
                current().getStaticIpConfiguration().getDnsServers());
        connector.close();
    }
}
