/*
 * Gives callers access to a remote Ethernet configuration service through Android service binding.
 * getEthernetManager binds to an intent action inside the package named by CpcOs, and the nested
 * EthServiceConnection wraps the returned IBinder in an IEthernetManager proxy once the connection
 * is up. It then hands a new EthernetManager to the listener through onCreated. Every public
 * method forwards one call to that proxy and turns a RemoteException into a fallback: getters
 * return null, false, 0 or ETHERNET_STATE_UNKNOWN, and setters log or silently drop the failure.
 * Instances exist only through the binding, so a caller must wait for onCreated before making any
 * call.
 */
package fr.norvodor.sdk.utils.net.ethernet;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ethernet.IEthernetManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import fr.norvodor.sdk.utils.helpers.CpcOs;
import fr.norvodor.sdk.utils.io.InstanceListener;

public class EthernetManager {

    // Ethernet device scan events
    public static final int ETHERNET_DEVICE_SCAN_RESULT_READY = 0;

    // Ethernet events
    public static final int EVENT_INTERFACE_CONFIGURATION_SUCCEEDED = 1;
    public static final int EVENT_INTERFACE_CONFIGURATION_FAILED = 2;
    public static final int EVENT_HW_CONNECTED = 3;
    public static final int EVENT_HW_DISCONNECTED = 4;

    // Ethernet state change actions
    public static final String ETHERNET_STATE_CHANGED_ACTION
            = "android.net.ethernet.ETHERNET_STATE_CHANGED";
    public static final String NETWORK_STATE_CHANGED_ACTION = "android.net.ethernet.STATE_CHANGE";
    public static final String EXTRA_ETHERNET_STATE = "ETHERNET_state";
    public static final String EXTRA_PREVIOUS_ETHERNET_STATE = "previous_ETHERNET_state";
    public static final String EXTRA_NETWORK_INFO = "networkInfo";
    public static final String EXTRA_LINK_CAPABILITIES = "linkCapabilities";
    public static final String EXTRA_LINK_PROPERTIES = "linkProperties";

    // Ethernet state
    public static final int ETHERNET_STATE_DISABLED = 1;
    public static final int ETHERNET_STATE_ENABLED  = 2;
    /**
     * getState returns this value when the remote call fails, so 0 can mean either that the
     * service reported an unknown state or that it could not be reached.
     */
    public static final int ETHERNET_STATE_UNKNOWN  = 0;

    /**
     * setDefaultConf passes this value to the service's setMode call.
     */
    public static final String ETHERNET_CONN_MODE_DHCP   = "dhcp";
    public static final String ETHERNET_CONN_MODE_MANUAL = "manual";

    /**
     * These values act as bit flags: INOUT is IN | OUT, that is 0x01 | 0x02 = 0x03.
     */
    public static final int DATA_ACTIVITY_NONE = 0x00;
    public static final int DATA_ACTIVITY_IN   = 0x01;
    public static final int DATA_ACTIVITY_OUT  = 0x02;
    public static final int DATA_ACTIVITY_INOUT= 0x03;

    /**
     * The binder proxy is set once in the constructor. Each call on it is a cross-process
     * transaction that can throw RemoteException, for example when the service process has died.
     */
    final IEthernetManager mService;
    public static final String TAG = "EthernetManager";

    /**
     * Create a new EthernetManager instance.
     * Instances are obtained through
     * {@link #getEthernetManager(Context, InstanceListener)}.
     *
     * @param service the IEthernetManager service object
     */
    private EthernetManager(IEthernetManager service) {
        Log.d(TAG, "Init Ethernet Manager, service: " + service);
        mService = service;
    }

    /**
     * The boolean is the result of bindService: true only means the binding was requested, and the
     * manager arrives later through listener.onCreated. setPackage makes the intent explicit,
     * which recent Android releases require for binding to a service. BIND_AUTO_CREATE starts the
     * service if it is not already running.
     */
    public static boolean getEthernetManager(Context context, InstanceListener<EthernetManager> listener) {
        Intent intent = new Intent("fr.norvodor.intent.action.ETHERNET_SERVICE");
        intent.setPackage(CpcOs.getSystemServicePackage(context));
        return context.bindService(intent, new EthServiceConnection(listener), Context.BIND_AUTO_CREATE);
    }

    /**
     * A false result covers both an unconfigured interface and an unreachable service.
     */
    public boolean isConfigured() {
        try {
            return mService.isConfigured();
        } catch (RemoteException e) {
            Log.d(TAG, "Can not check eth config state");
            return false;
        }
    }

    /**
     * Null is returned on a RemoteException, so callers cannot tell a failed call from a service
     * that has no mode to report.
     */
    public String getConnectMode() {
        String connectMode = null;

        try {
            connectMode = mService.getConnectMode();
        } catch (RemoteException e) {
            return null;
        }

        return connectMode;
    }

    /* set the connect mode to dhcp or manual */
    public void setConnectMode(String ConnectMode) {
        try {
            mService.setConnectMode(ConnectMode);
        } catch (RemoteException e) {
            Log.d(TAG, "Can not set new ConnectMode");
        }
    }

    public String getIfName()
    {
        String IfName = null;

        try {
            IfName = mService.getIfName();
        } catch (RemoteException e) {
            return null;
        }

        return IfName;
    }

    public void setIfName(String ifName) {
        try {
            mService.setIfName(ifName);
        } catch (RemoteException e) {
            Log.d(TAG, "Can not set new setIfName");
        }
    }

    /**
     * Addresses travel as plain strings in both directions. Nothing is parsed or validated here,
     * so their format is entirely up to the service.
     */
    public String getIpAddress() {
        String ipAddress = null;

        try {
            ipAddress = mService.getIpAddress();
        } catch (RemoteException e) {
            return null;
        }

        return ipAddress;
    }

    /* set ip address */
    public void setIpAddress(String ipAddress) {
        // As with the other setters, a failure is only logged, and the caller gets no signal that
        // the value was not applied.
        try {
            mService.setIpAddress(ipAddress);
        } catch (RemoteException e) {
            Log.d(TAG, "Can not set new setIpAddress");
        }
    }

    public String getRouteAddr() {
        String routeAddr = null;

        try {
            routeAddr = mService.getRouteAddr();
        } catch (RemoteException e) {
            return null;
        }

        return routeAddr;
    }

    /* set router ip address */
    public void setRouteAddr(String routeAddr) {
        try {
            mService.setRouteAddr(routeAddr);
        } catch (RemoteException e) {
            Log.d(TAG, "Can not set new setRouteAddr");
        }
    }

    public String getNetMask() {
        String netMask = null;

        try {
            netMask = mService.getNetMask();
        } catch (RemoteException e) {
            return null;
        }

        return netMask;
    }

    /* set network mask */
    public void setNetMask(String netMask) {
        try {
            mService.setNetMask(netMask);
        } catch (RemoteException e) {
            Log.d(TAG, "Can not set new setNetMask");
        }
    }

    public String getDns1Addr() {
        String dns1Addr = null;

        try {
            dns1Addr = mService.getDns1Addr();
        } catch (RemoteException e) {
            return null;
        }

        return dns1Addr;
    }

    /* set primary dns server ip address */
    public void setDns1Addr(String dns1Addr) {
        try {
            mService.setDns1Addr(dns1Addr);
        } catch (RemoteException e) {
            Log.d(TAG, "Can not set new setDns1Addr");
        }
    }

    public String getDns2Addr() {
        String dns2Addr = null;

        try {
            dns2Addr = mService.getDns2Addr();
        } catch (RemoteException e) {
            return null;
        }

        return dns2Addr;
    }

    public void setDns2Addr(String dns2Addr) {
        try {
            mService.setDns2Addr(dns2Addr);
        } catch (RemoteException e) {
            Log.d(TAG, "Can not set new setDns2Addr");
        }
    }

    public void updateDevInfo() {
        try {
            mService.updateDevInfo();
        } catch (RemoteException e) {
            Log.d(TAG, "Can not update ethernet device info");
        }
    }

    /**
     * This returns null when the remote call fails, so callers must null-check the result before
     * iterating over it.
     */
    public String[] getDeviceNameList() {
        try {
            return mService.getDeviceNameList();
        } catch (RemoteException e) {
            // fall through
        }

        return null;
    }

    /**
     * A true argument maps to ETHERNET_STATE_ENABLED (2), and false maps to
     * ETHERNET_STATE_DISABLED (1).
     */
    public void setEnabled(boolean enabled) {
        try {
            mService.setState( enabled ?
                    ETHERNET_STATE_ENABLED :
                    ETHERNET_STATE_DISABLED);
        } catch (RemoteException e) {
            Log.d(TAG, "Can not set new state");
        }
    }

    public int getState() {
        try {
            return mService.getState();
        } catch (RemoteException e) {
            // fall through
        }

        return ETHERNET_STATE_UNKNOWN;
    }

    /**
     * On failure this returns 0, which is the same as reporting no interfaces.
     */
    public int getTotalInterface()
    {
        try {
            return mService.getTotalInterface();
        } catch (RemoteException e) {
            // fall through
        }

        return 0;
    }

    /**
     * This calls the service's setMode, not setConnectMode, with the DHCP mode string. Unlike the
     * other setters, it swallows a RemoteException without logging it.
     */
    public void setDefaultConf(){
        try {
            mService.setMode(ETHERNET_CONN_MODE_DHCP);
        } catch (RemoteException e) {
            // fall through
        }
    }

    public String getProxyMode()
    {
        String ProxyMode = null;
        try {
            ProxyMode = mService.getProxyMode();
        } catch (RemoteException e) {
            return null;
        }

        return ProxyMode;
    }

    /* set Proxy Mode */
    public void setProxyMode(String ProxyMode){
        try {
            mService.setProxyMode(ProxyMode);
        } catch (RemoteException e) {
            Log.d(TAG, "Can not set new ProxyMode");
        }
    }

    public String getProxyHost() {
        String ProxyHost = null;
        try {
            ProxyHost = mService.getProxyHost();
        } catch (RemoteException e) {
            return null;
        }
        return ProxyHost;
    }

    /**
     * The port is handled as a string, exactly as the service returns it, and is never converted
     * to a number.
     */
    public String getProxyPort() {
        String ProxyPort = null;
        try {
            ProxyPort = mService.getProxyPort();
        } catch (RemoteException e) {
            return null;
        }
        return ProxyPort;
    }

    public String getProxyEl() {
        String ProxyEl = null;
        try {
            ProxyEl = mService.getProxyEl();
        } catch (RemoteException e) {
            return null;
        }
        return ProxyEl;
    }

    /**
     * The host, the port and the third value are sent together in a single remote call.
     */
    public void updateProxyInfo(String ProxyHost, String ProxyPort, String ProxyEl) {
        try {
            mService.updateProxyInfo(ProxyHost, ProxyPort, ProxyEl);
        } catch (RemoteException e) {
            Log.d(TAG, "Can not update ethernet Proxy info");
        }
    }

    /**
     * One connection object is created for each getEthernetManager call. It keeps the manager it
     * built so that the disconnect callback can report that same instance.
     */
    private static class EthServiceConnection implements ServiceConnection {
        /**
         * This field stays null until onServiceConnected runs.
         */
        private EthernetManager manager = null;
        private static final boolean DEBUG = true;
        private final InstanceListener<EthernetManager> listener;

        private EthServiceConnection(InstanceListener<EthernetManager> listener) {
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            Log.d(TAG, "onServiceConnected");
            // Stub.asInterface turns the raw binder into a usable IEthernetManager. If the system
            // reconnects after a disconnect, this callback runs again and builds a new manager, so
            // the listener can receive onCreated more than once.
            manager = new EthernetManager(IEthernetManager.Stub.asInterface(service));
            listener.onCreated(manager);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "onServiceDisconnected");
            // The binding itself is kept, so the system may later reconnect and call
            // onServiceConnected again.
            listener.onDisposed(manager);
        }
    }
}
