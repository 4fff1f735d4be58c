/*
 * Supplies BaseServiceManager with the bind action and the connector factory for the Wi-Fi config
 * service, through a single shared instance.
 */
package fr.norvodor.sdk.net;

import android.os.IBinder;

import fr.norvodor.sdk.net.wifi.IWifi;
import fr.norvodor.sdk.utils.service.BaseServiceManager;

public class WifiConfigConnectorManager extends BaseServiceManager<WifiConfigConnector> {

    @Override
    protected WifiConfigConnector createConnector(IBinder service) {
        // Wraps the bound binder as an IWifi so WifiConfigConnector can make calls on it.
        return new WifiConfigConnector(IWifi.Stub.asInterface(service));
    }

    @Override
    protected String getAction() {
        return IpWifiConfig.SERVICE_ACTION_BIND;
    }

    /**
     * Getter of {@link WifiConfigConnectorManager} singleton.
     *
     * @return {@link WifiConfigConnectorManager} instance
     */
    public static WifiConfigConnectorManager get() {
        return Holder.INSTANCE;
    }

    /**
     * Class initialization creates INSTANCE once, on the first call to get().
     */
    private static final class Holder {
        private static final WifiConfigConnectorManager INSTANCE =
                new WifiConfigConnectorManager();
    }
}
