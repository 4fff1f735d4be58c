package fr.norvodor.sdk.net;

import android.os.RemoteException;

import fr.norvodor.sdk.net.wifi.IWifi;

import java.io.Closeable;
import java.net.InetAddress;

/**
 * Connector object for wifi config
 */
public class WifiConfigConnector implements Closeable {

    private final IWifi wifi;

    /**
     * Package-private: instances come only from WifiConfigConnectorManager.createConnector.
     */
    WifiConfigConnector(IWifi wifi) {
        this.wifi = wifi;
    }

    /**
     * Set the ip configuration of the current connected network.
     *
     * @param ip      Ip address
     * @param prefix  Net mask prefix
     * @param gateway Gateway
     * @param dns1    Dns 1
     * @param dns2    Dns 2
     */
    public boolean setCurrentWifiStaticIp(InetAddress ip, int prefix, InetAddress gateway,
                                          String dns1, String dns2) {
        // Addresses cross the binder as text, for example 192.168.1.10. Only RemoteException is
        // turned into false; a null ip or gateway fails here before any remote call.
        try {
            wifi.setStaticIpConfiguration(ip.getHostAddress(), prefix, gateway.getHostAddress(),
                    dns1, dns2);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();

        }
        return false;
    }

    @Override
    public void close() {
        // Hands this connector back to the singleton manager instead of unbinding here.
        WifiConfigConnectorManager.get().close(this);
    }
}
